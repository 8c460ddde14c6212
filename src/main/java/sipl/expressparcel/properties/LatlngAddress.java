/*
 * Public-field holder that pairs a latitude and longitude with an address string.
 */
package sipl.expressparcel.properties;

public class LatlngAddress {

    public double lat;

    public double lng;

    public String address;

}
