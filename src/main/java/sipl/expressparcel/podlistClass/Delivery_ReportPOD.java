/*
 * Holds one delivery report entry that pairs an AwbNo with its TotalPacket count; both are
 * strings, set through the constructor or the setters.
 */
package sipl.expressparcel.podlistClass;

public class Delivery_ReportPOD {

    String TotalPacket ;
    String AwbNo ;

    public String getTotalPacket() {
        return TotalPacket;
    }

    public void setTotalPacket(String totalPacket) {
        TotalPacket = totalPacket;
    }

    public Delivery_ReportPOD(String totalPacket, String awbNo) {
        TotalPacket = totalPacket;
        AwbNo = awbNo;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }
}
