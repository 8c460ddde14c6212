/*
 * Holds the server's base address, four endpoint roots built from it, the call-type names sent to
 * those roots, and the fixed access key that GetToken hands out. All values are static finals
 * fixed when the class first loads, so the system property has to be set before any code touches
 * this class.
 */
package sipl.expressparcel.configuration;

/**
 * Server endpoints, call types and the access key of every request.
 * The server address is a setting: the system property "expressparcel.server", which defaults to
 * this machine's loopback address.
 */
public class ApplicationConfiguration {
    public static final String SERVER = System.getProperty("expressparcel.server", "http://127.0.0.1:8765");

    // Common calls, client calls, POD update and pickup save
    public static final String Base_URL = SERVER + "/api/common";
    public static final String Base_URL_Cient = SERVER + "/api/client";
    public static final String Base_URLs = SERVER + "/api/pod";
    public static final String Base_URL_PickUp = SERVER + "/api/pickup";

    /**
     * Each value is sent verbatim as a call name. Renaming a constant is harmless, but changing
     * its string changes what is sent.
     */
    public static final String CAndroidVesion = "AndroidVesion";
    public static final String CLogin = "Login";
    public static final String CChangePassword = "ChangePassword";
    public static final String CChangedPassword = "ChangedPassword";
    public static final String CRunSheetClose = "RunSheetClose";
    public static final String CGetPacketofIMEI = "GetPacketofIMEI";
    public static final String CGetPacketStatus = "GetPacketStatus";
    public static final String CGetRcRelstion = "GetRcRelstion";
    public static final String CGetRcRemarks = "GetRcRemarks";
    public static final String CRemarkMaster = "RemarkMaster";
    public static final String CShowPickupRequest = "ShowPickupRequest";
    public static final String CDeliveryReport = "DeliveryReport";
    public static final String CClientPending = "ClientPending";
    public static final String CClientDelivery = "ClientDelivery";
    public static final String CClientUnDeliveryList = "ClientUnDeliveryList";
    public static final String CClientBillList = "ClientBillList";
    public static final String CClientTracking = "ClientTracking";
    public static final String CSp_Android_UpdatePacket = "Sp_Android_UpdatePacket";

    private static final String ACCESS_KEY = "EXPRESSPARCEL-ANDROID";

    /**
     * Returns the same constant on every call, whatever the user or request.
     */
    public static String GetToken() {
        return ACCESS_KEY;
    }
}
