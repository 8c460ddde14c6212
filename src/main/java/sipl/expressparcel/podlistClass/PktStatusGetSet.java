/*
 * Holds a packet status and its description as strings; each field has a paired Set and Get method
 * with no checks.
 */
package sipl.expressparcel.podlistClass;

public class PktStatusGetSet {
    String PktStatus;
    String PktStatusDesc;

    public void SetPktStatus(String status)
    {
        this.PktStatus=status;
    }
    public String GetPktStatus()
    {
        return this.PktStatus;
    }
    public void SetPktStatusDesc(String Desc)
    {
        this.PktStatusDesc=Desc;
    }
    public String GetPktStatusDesc()
    {
        return this.PktStatusDesc;
    }
}
