/*
 * Public-field record of an AwbNo with Scanner, Pieces and Weight strings.
 */
package sipl.expressparcel.podlistClass;

public class PlusAwbNo {


    public String AwbNo;
    public String Scanner;
    public String Pieces;
    public String Weight;
}
