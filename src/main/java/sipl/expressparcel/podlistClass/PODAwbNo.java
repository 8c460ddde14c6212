/*
 * Public-field record that pairs AwbNos with Scanner, both plain strings.
 */
package sipl.expressparcel.podlistClass;

public class PODAwbNo {
    public String AwbNos;
    public String Scanner;
}
