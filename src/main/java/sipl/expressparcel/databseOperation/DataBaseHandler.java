/*
 * Defines the app's single SQLite file and the shared names of every table and column. The helper
 * opens the file only when first asked, and on that first open onCreate builds all eleven tables,
 * each with an autoincrement _id key. The insert, update, delete and select subclasses reuse these
 * constants, so renaming a constant's string changes both the schema and every query built from
 * it. No table declares a unique constraint, so AWB numbers may repeat, and updates keyed on AwbNo
 * change every matching row.
 */
package sipl.expressparcel.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: every table is created on the first open. The select, insert, update and
 * delete handlers extend this class and use its table and column names.
 * Dates are stored as the strings they are given: the server's dates (LoginDetail.ServerDate,
 * PODDetail.RunsheetDate and ServerDate) as dd-MMM-yyyy, the device's CreatedDate as
 * DataBaseHandlerSelect.getCurrentDate gives it.
 * IsUpdate and IsUpdatedOnLive are integer flags: 0 not yet, 1 done.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "PODManager.db";

    // Table names
    public static final String Table_Login = "LoginDetail";
    /**
     * Public so callers can pass a table name directly, for example to
     * DataBaseHandlerDelete.deleteTableRecord, which puts it into the SQL unchanged.
     */
    public static final String Table_POD = "PODDetail";
    public static final String Table_PacketStatus = "PacketStatus";
    public static final String Table_RcRelation = "RcRelation";
    public static final String Table_RcRemarks = "RcRemarks";
    public static final String Table_PODRemarksMaster = "PODRemarksMaster";
    public static final String Table_ValidationMaster = "ValidationMaster";
    public static final String Table_AndroidLog = "AndroidLog";
    public static final String Table_MeterReading = "MeterReading";
    public static final String TABLE_DEVICE_VERIFICATION = "DeviceVerification";
    public static final String Table_PODInsert = "PODInsert";

    // Common column
    public static final String Key_Id = "_id";
    /**
     * IsUpdatedOnLive is a column of PODDetail, AndroidLog, MeterReading and PODInsert, but not of
     * LoginDetail or the master tables.
     */
    public static final String Key_IsUpdatedOnLive = "IsUpdatedOnLive";

    // LoginDetail columns
    public static final String Key_UserID = "UserID";
    public static final String Key_UserName = "UserName";
    public static final String Key_Password = "Password";
    /**
     * IMEINo and ServerDate are columns of both LoginDetail and PODDetail, so one constant serves
     * both tables.
     */
    public static final String Key_IMEINo = "IMEINo";
    public static final String Key_AppVersion = "AppVersion";
    public static final String Key_ServerDate = "ServerDate";
    public static final String Key_LoginType = "LoginType";

    // PODDetail columns
    public static final String Key_Ins_ID = "_id";
    public static final String Key_Consignee = "Consignee";
    public static final String Key_Awbno = "AwbNo";
    public static final String Key_Address = "Address";
    public static final String Key_Phone = "Phone";
    public static final String Key_InvoiceAmount = "InvoiceAmount";
    public static final String Key_CodAmount = "CodAmount";
    /**
     * Written as 0 by addRecordIntoPODdetail and as 1 by updatePODDetailTable.
     * funDeletePodPendingDetail deletes only rows still at 0.
     */
    public static final String Key_IsUpdate = "IsUpdate";
    public static final String Key_RunsheetNo = "RunsheetNo";
    public static final String Key_RunsheetDate = "RunsheetDate";
    public static final String Key_BranchAddress = "BranchAddress";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_IsDownonPDA = "IsDownonPDA";
    public static final String Key_PktStatus = "PktStatus";
    public static final String Key_RCName = "RCName";
    /**
     * Differs from Key_RcRelation only in letter case. SQLite compares identifiers without regard
     * to case, so the two name the same column and cannot both be columns of one table.
     */
    public static final String Key_RCRelation = "RCRelation";
    public static final String Key_RCPhone = "RCPhone";
    /**
     * Has the same case clash with Key_RcRemarks, just as Key_ECode has with Key_Log_Ecode.
     */
    public static final String Key_RCRemarks = "RCRemarks";
    public static final String Key_RcUDremarks = "RcUDremarks";
    public static final String Key_PodRemarks = "PodRemarks";
    public static final String Key_Signature = "Signature";
    public static final String Key_PODPic = "PODPic";
    public static final String Key_ECode = "ECode";
    public static final String Key_DeliveryTime = "DeliveryTime";
    public static final String Key_PaymentType = "PaymentType";
    public static final String Key_Latitude = "Latitude";
    public static final String Key_Longitude = "Longitude";
    public static final String Key_IDProofType = "IDProofType";
    public static final String Key_IDProofTypeNo = "IDProofTypeNo";

    // PacketStatus columns
    public static final String Key_PktStatusCode = "PktStatusCode";

    // RcRelation columns
    public static final String Key_RcRelationCode = "RcRelationCode";
    /**
     * Equal to the Table_RcRelation string; SQLite allows a column to share its table's name.
     */
    public static final String Key_RcRelation = "RcRelation";

    // RcRemarks columns
    public static final String Key_RcRemarksCode = "RcRemarksCode";
    public static final String Key_RcRemarks = "RcRemarks";

    // PODRemarksMaster columns
    public static final String Key_PR_PODRemarks = "PODRemarks";

    // ValidationMaster columns
    public static final String Key_FieldName = "FieldName";
    public static final String Key_IsValidationRequired = "IsValidationRequired";

    // AndroidLog columns
    public static final String Key_Log_Ecode = "Ecode";
    public static final String Key_LogText = "LogText";
    public static final String Key_ServiceRequestTime = "ServiceRequestTime";
    public static final String Key_ServiceResponseTime = "ServiceResponseTime";
    public static final String Key_LogType = "LogType";
    public static final String Key_ConnectionTypeUsed = "ConnectionTypeUsed";

    // MeterReading columns
    public static final String Key_MeterReadingText = "MeterReadingText";
    public static final String Key_MeterReadingImage = "MeterReadingImage";

    // DeviceVerification columns
    public static final String KEY_DEVICE_STATUS = "DeviceStatus";
    /**
     * Same string as Key_CreatedDate, so either constant names this column.
     */
    public static final String KEY_DEVICE_CREATED_DATE = "CreatedDate";

    // PODInsert columns
    public static final String Key_OriginalCODAmount = "OriginalCODAmount";
    public static final String Key_StatusDate = "StatusDate";
    public static final String Key_CurrentDate = "CurrentDate";
    public static final String Key_CurrentTime = "CurrentTime";

    /**
     * The null cursor factory gives the platform's default cursors. No file is opened until the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when PODManager.db does not exist yet. Editing these statements therefore changes
     * nothing on a device that already has the file; there the schema changes only through a
     * higher DATABASE_VERSION and onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds the logged-in user. upDateLoginTableForChangePassword has no where clause and so
        // rewrites the password of every row here.
        db.execSQL("CREATE TABLE " + Table_Login + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_UserID + " TEXT,"
                + Key_UserName + " TEXT,"
                + Key_Password + " TEXT,"
                + Key_IMEINo + " TEXT,"
                + Key_AppVersion + " TEXT,"
                + Key_ServerDate + " TEXT,"
                + Key_LoginType + " TEXT)");

        // Amounts, dates and coordinates are TEXT, so any SQL sorting or comparing on them works
        // on strings: "9" sorts after "10". IsUpdate and IsUpdatedOnLive are the only INTEGER
        // columns.
        db.execSQL("CREATE TABLE " + Table_POD + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_Consignee + " TEXT,"
                + Key_Awbno + " TEXT,"
                + Key_Address + " TEXT,"
                + Key_Phone + " TEXT,"
                + Key_InvoiceAmount + " TEXT,"
                + Key_CodAmount + " TEXT,"
                + Key_IsUpdate + " INTEGER,"
                + Key_IsUpdatedOnLive + " INTEGER,"
                + Key_RunsheetNo + " TEXT,"
                + Key_RunsheetDate + " TEXT,"
                + Key_BranchAddress + " TEXT,"
                + Key_CreatedDate + " TEXT,"
                + Key_ServerDate + " TEXT,"
                + Key_IsDownonPDA + " TEXT,"
                + Key_PktStatus + " TEXT,"
                + Key_RCName + " TEXT,"
                + Key_RCRelation + " TEXT,"
                + Key_RCPhone + " TEXT,"
                + Key_RCRemarks + " TEXT,"
                + Key_RcUDremarks + " TEXT,"
                + Key_PodRemarks + " TEXT,"
                + Key_Signature + " TEXT,"
                + Key_PODPic + " TEXT,"
                + Key_ECode + " TEXT,"
                + Key_IMEINo + " TEXT,"
                + Key_DeliveryTime + " TEXT,"
                + Key_PaymentType + " TEXT,"
                + Key_Latitude + " TEXT,"
                + Key_Longitude + " TEXT,"
                + Key_IDProofType + " TEXT,"
                + Key_IDProofTypeNo + " TEXT)");

        // Code and label pairs, filled by the list inserts of DataBaseHandlerInsert. Those inserts
        // only append, so a reload without emptying the table first leaves duplicates; the same
        // holds for the three master tables below.
        db.execSQL("CREATE TABLE " + Table_PacketStatus + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_PktStatusCode + " TEXT,"
                + Key_PktStatus + " TEXT)");

        db.execSQL("CREATE TABLE " + Table_RcRelation + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_RcRelationCode + " TEXT,"
                + Key_RcRelation + " TEXT)");

        db.execSQL("CREATE TABLE " + Table_RcRemarks + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_RcRemarksCode + " TEXT,"
                + Key_RcRemarks + " TEXT)");

        db.execSQL("CREATE TABLE " + Table_PODRemarksMaster + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_PR_PODRemarks + " TEXT)");

        // IsValidationRequired is an integer flag kept for each field name.
        db.execSQL("CREATE TABLE " + Table_ValidationMaster + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_FieldName + " TEXT,"
                + Key_IsValidationRequired + " INTEGER)");

        // Log rows carry their own IsUpdatedOnLive flag, separate from PODDetail's.
        db.execSQL("CREATE TABLE " + Table_AndroidLog + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_Log_Ecode + " TEXT,"
                + Key_LogText + " TEXT,"
                + Key_ServiceRequestTime + " TEXT,"
                + Key_ServiceResponseTime + " TEXT,"
                + Key_LogType + " TEXT,"
                + Key_ConnectionTypeUsed + " TEXT,"
                + Key_CreatedDate + " TEXT,"
                + Key_IsUpdatedOnLive + " INTEGER)");

        // The coordinates reuse PODDetail's Latitude and Longitude column names.
        db.execSQL("CREATE TABLE " + Table_MeterReading + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_MeterReadingText + " TEXT,"
                + Key_MeterReadingImage + " TEXT,"
                + Key_IsUpdatedOnLive + " INTEGER,"
                + Key_Latitude + " TEXT,"
                + Key_Longitude + " TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_DEVICE_VERIFICATION + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_DEVICE_STATUS + " TEXT,"
                + KEY_DEVICE_CREATED_DATE + " TEXT)");

        // Has no IsUpdate column, only IsUpdatedOnLive. addRecordIntoPodInsertTable writes one row
        // here for each comma-separated AWB.
        db.execSQL("CREATE TABLE " + Table_PODInsert + "("
                + Key_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Key_Awbno + " TEXT,"
                + Key_Consignee + " TEXT,"
                + Key_OriginalCODAmount + " TEXT,"
                + Key_CodAmount + " TEXT,"
                + Key_Address + " TEXT,"
                + Key_Phone + " TEXT,"
                + Key_PktStatus + " TEXT,"
                + Key_StatusDate + " TEXT,"
                + Key_RunsheetNo + " TEXT,"
                + Key_CurrentDate + " TEXT,"
                + Key_CurrentTime + " TEXT,"
                + Key_IsUpdatedOnLive + " INTEGER)");
    }

    /**
     * Only version 1 exists, so there is nothing to upgrade yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
