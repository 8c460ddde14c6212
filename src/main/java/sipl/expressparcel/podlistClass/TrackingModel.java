/*
 * Plain key and value string pair for a tracking entry, with no logic.
 */
package sipl.expressparcel.podlistClass;

public class TrackingModel {

    public String Key;
    public String Value;
}
