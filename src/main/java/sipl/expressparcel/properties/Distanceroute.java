/*
 * Public-field holder for a distance as a number and as text, plus four coordinate values,
 * latfinal1/2 and lngfinal1/2.
 */
package sipl.expressparcel.properties;

public class Distanceroute
{

  public   long distancevalue;


  public  double latfinal1;

    public double latfinal2;

    public double lngfinal1;

    public double lngfinal2;

    public String  distancetext;
}
