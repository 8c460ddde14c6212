/*
 * Plain key and value string pair for packet details, with no logic.
 */
package sipl.expressparcel.podlistClass;

public class PacketDetails
{
   public String Key;
   public String Value;
}
