/*
 * Reads the delivery app's local SQLite database and turns rows into plain values or into
 * PodGetterSetter, PODUser, AndroidLog and MeterReadingInfo objects for the rest of the app. Each
 * method fetches a readable handle from the inherited helper, runs one or more raw queries, and
 * copies columns out by index, so each select list and its index mapping must change together.
 * Login, version, device and POD checks read the LoginDetail, POD, device verification and master
 * tables. Several POD queries filter on the server date from the newest LoginDetail row via
 * getCurrentServerDate, so they only match once a login row with that date exists. When nothing
 * matches, or a wrapped query throws, the usual results are an empty string, false, zero or an
 * empty list.
 */
package sipl.expressparcel.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sipl.expressparcel.properties.AndroidLog;
import sipl.expressparcel.properties.MeterReadingInfo;
import sipl.expressparcel.properties.PODUser;
import sipl.expressparcel.properties.PodGetterSetter;

/**
 * Holds no state of its own; every public method requests its own readable database from the
 * inherited helper, and several call getCurrentServerDate before opening their handle.
 */
public class DataBaseHandlerSelect extends DataBaseHandler {

    /**
     * The Context is handed to DataBaseHandler, which supplies the helper and the table and column
     * name constants such as Table_POD and Key_Awbno used below.
     */
    public DataBaseHandlerSelect(Context context) {
        super(context);
    }




    ////////////////////////////////////////////LoginTable//////////////////////////////////////////////////////////////

    public String getUserID() {
        String userid = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // LIMIT 1 without ORDER BY yields the first row SQLite returns; an empty LoginDetail
            // table or any exception leaves the empty string as the result.
            Cursor cursor = db.rawQuery(
                    "Select UserID From LoginDetail  limit 1", null);
            // The do/while runs at most once here because the query is limited to one row.
            if (cursor.moveToFirst()) {
                do {
                    userid = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
        }
        return userid;
    }

    public String getUserPassword() {
        String password = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Same pattern as getUserID: the Password column of the first LoginDetail row, or the
            // empty string when there is none.
            Cursor cursor = db.rawQuery(
                    "Select Password From LoginDetail  limit 1", null);
            if (cursor.moveToFirst()) {
                do {
                    password = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
        }
        return password;
    }


    public String getCurrentDate() {
        String date = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The date comes from SQLite's own clock, and DATE('now') is UTC, so near local
            // midnight this can differ from the device's calendar date; the result is two-digit
            // day, two-digit month and four-digit year joined by hyphens.
            Cursor cursor = db.rawQuery("SELECT STRFTIME('%d-%m-%Y',DATE('now')) As CDATE", null);
            if (cursor.moveToFirst()) {
                do {
                    date = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return date;
    }

    public String getCurrentServerDate() {
        String sdate = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Ordering by _id descending picks the most recently inserted login row, so a fresh
            // login replaces the date every POD query below filters on.
            Cursor cursor = db.rawQuery("Select ServerDate From LoginDetail  Order by _id Desc Limit 1", null);
            if (cursor.moveToFirst()) {
                do {
                    // The returned text is pasted verbatim into WHERE clauses elsewhere, so it
                    // must match the exact stored format of ServerDate and Runsheetdate in the POD
                    // table.
                    sdate = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return sdate;
    }



    public boolean checkAwbNoForDuplication(String awbno)
    {
        // SQLite table names are case-insensitive, so PodDetail names the same table as PODDetail
        // in the queries below.
        String query="Select * from PodDetail Where AwbNo=?";
        SQLiteDatabase sql=this.getReadableDatabase();
        boolean isDupl=false;
        Cursor cursor;
        try
        {
            cursor=sql.rawQuery(query,new String[]{awbno});
            // Any matching row counts as a duplicate; the awb number is bound as a parameter, and
            // an exception leaves false, which reads as not a duplicate.
            if(cursor.getCount()>0)
            {
                isDupl=true;
            }
        }
        catch (Exception ex)
        {

        }
        return isDupl;

    }



    public boolean CheckVersion(String AppVersion) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        try {
            // Only the newest login row is compared; with no rows the loop never runs and the
            // result stays false.
            String selectQuery = "Select AppVersion From LoginDetail Order by _id Desc Limit 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // The match ignores case, so "V1.2" equals "v1.2"; a null argument throws
                    // inside the try and is reported as false, as is a null stored version.
                    if (AppVersion.equalsIgnoreCase(cursor.getString(0))) {
                        result = true;
                    } else {
                        result = false;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return result;
    }

    ///////////////////////////////////////POD Table///////////////////////////////////////////

    public List<PodGetterSetter> getPodInsertedResultForUpdateInLive(String Awbno) {
        List<PodGetterSetter> list = new ArrayList<PodGetterSetter>();
        String cursorForPod = null;

        SQLiteDatabase db = null;
        try {
            // Returns rows for one awb number that are already flagged IsUpdatedOnLive=1 and whose
            // ServerDate and runsheetdate both equal the latest login server date;
            // getCurrentServerDate runs twice while the string is built, each call with its own
            // handle, before this method opens db.
            cursorForPod = " SELECT _id, IFNULL(signature,'') AS signature,IFNULL(podpic,'') AS podpic ,awbno,IFNULL(pktstatus,'') AS pktstatus ,IFNULL(codamount,'0') AS codamount,ecode,IFNULL(rcname,'') AS rcname,IFNULL(rcrelation,'') AS rcrelation,IfNull(deliverytime,'') As deliveryTime,IfNull(paymenttype,'') As Paymenttype,IfNull(latitude,'') as latitude,IfNull(longitude,'') As longitude,IFNULL(rcphone,'') AS rcphone,IFNULL(rcremarks,'') rcremarks,IFNULL(imeino,'') As imeino,IFNULL(IDProofType,'') AS IDProofType ,IFNULL(IDProofTypeNo,'' ) AS IDProofTypeNo, IFNULL(PodRemarks,'') As PodRemarks , IFNULL(RcUDremarks,'') As RcUDremarks FROM PODDetail Where IfNull(IsUpdatedOnLive,'0')=1 And awbno=? and ServerDate='" + getCurrentServerDate() + "'  And runsheetdate='" + getCurrentServerDate() + "'";
            db = this.getReadableDatabase();
            // The awb number is bound as a parameter while the server date is spliced in as a
            // quoted literal.
            Cursor cursor = db.rawQuery(cursorForPod, new String[]{Awbno});
            if (cursor.moveToFirst()) {
                do {
                    PodGetterSetter obj = new PodGetterSetter();
                    // Indexes 0 to 19 follow the select list order; _id is read as text and parsed
                    // to int, and the IFNULL wrappers turn nulls into empty strings, or '0' for
                    // codamount, so only _id, awbno and ecode can come back null.
                    obj.setId(Integer.parseInt(cursor.getString(0)));
                    obj.setSignature(cursor.getString(1));
                    obj.setPODPic(cursor.getString(2));
                    obj.setAwbNo(cursor.getString(3));
                    obj.setPktStatus(cursor.getString(4));
                    obj.setCODAmount(cursor.getString(5));
                    obj.setECode(cursor.getString(6));
                    obj.setRCName(cursor.getString(7));
                    obj.setRCRelation(cursor.getString(8));
                    obj.setDeliveryTime(cursor.getString(9));
                    obj.setPaymentType(cursor.getString(10));
                    obj.setLatitude(cursor.getString(11));
                    obj.setLongitude(cursor.getString(12));
                    obj.setRCPhone(cursor.getString(13));
                    obj.setRCRemarks(cursor.getString(14));
                    obj.setIMEINo(cursor.getString(15));
                    obj.setIDProofType(cursor.getString(16));
                    obj.setIDProofNo(cursor.getString(17));
                    obj.setPODRemarks(cursor.getString(18));
                    // Column 19, RcUDremarks, is stored through setUDRemarks, while PodRemarks at
                    // 18 goes to setPODRemarks.
                    obj.setUDRemarks(cursor.getString(19));

                    list.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return list;
    }

    public List<PodGetterSetter> getPodInsertedResultForUpdateInLive() {
        String cursorForPod = null;
        List<PodGetterSetter> list = new ArrayList<PodGetterSetter>();
        SQLiteDatabase db = null;
        try {
            // Unlike the overload above, this selects every row completed locally (IsUpdate=1) but
            // not yet marked as sent (isUpdatedOnLive null or '0') for the current server date,
            // with no awb filter.
            cursorForPod = " SELECT _id, IFNULL(signature,'') AS signature,IFNULL(podpic,'') AS podpic ,awbno,IFNULL(pktstatus,'') AS pktstatus ,IFNULL(codamount,'0') AS codamount,ecode,IFNULL(rcname,'') AS rcname,IFNULL(rcrelation,'') AS rcrelation,IfNull(deliverytime,'') As deliveryTime,IfNull(paymenttype,'') As Paymenttype,IfNull(latitude,'') as latitude,IfNull(longitude,'') As longitude,IFNULL(rcphone,'') AS rcphone,IFNULL(rcremarks,'') rcremarks,IFNULL(imeino,'') As imeino,IFNULL(IDProofType,'') AS IDProofType ,IFNULL(IDProofTypeNo,'' ) AS IDProofTypeNo, IFNULL(PodRemarks,'') As PodRemarks , IFNULL(RcUDremarks,'') As RcUDremarks  FROM PODDetail Where IfNull(IsUpdate,'0')=1 And IfNull(isUpdatedOnLive,'0')='0' and ServerDate='" + getCurrentServerDate() + "' And runsheetdate='" + getCurrentServerDate() + "'";
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(cursorForPod, null);
            if (cursor.moveToFirst()) {
                do {
                    PodGetterSetter obj = new PodGetterSetter();
                    // The mapping is identical to the single-awb overload, so a column added to
                    // one query needs the same index added in both.
                    obj.setId(Integer.parseInt(cursor.getString(0)));
                    obj.setSignature(cursor.getString(1));
                    obj.setPODPic(cursor.getString(2));
                    obj.setAwbNo(cursor.getString(3));
                    obj.setPktStatus(cursor.getString(4));
                    obj.setCODAmount(cursor.getString(5));
                    obj.setECode(cursor.getString(6));
                    obj.setRCName(cursor.getString(7));
                    obj.setRCRelation(cursor.getString(8));
                    obj.setDeliveryTime(cursor.getString(9));
                    obj.setPaymentType(cursor.getString(10));
                    obj.setLatitude(cursor.getString(11));
                    obj.setLongitude(cursor.getString(12));
                    obj.setRCPhone(cursor.getString(13));
                    obj.setRCRemarks(cursor.getString(14));
                    obj.setIMEINo(cursor.getString(15));
                    obj.setIDProofType(cursor.getString(16));
                    obj.setIDProofNo(cursor.getString(17));
                    obj.setPODRemarks(cursor.getString(18));
                    obj.setUDRemarks(cursor.getString(19));
                    list.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return list;
    }


    public int getRecordCount(String TableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        int Count = 0;
        try {
            // The table name is concatenated, so it must be a plain existing table name; the count
            // is obtained by materialising every row and reading the cursor count, and an error
            // returns 0.
            String countQuery = "SELECT  * FROM " + TableName;
            Cursor cursor = db.rawQuery(countQuery, null);
            Count = cursor.getCount();
            cursor.close();
            db.close();

        } catch (Exception e) {
            db.close();
        }
        return Count;
    }


    public String getIBCODE() {
        String awbno = "";
        try {
            // Reads the column named by Key_Awbno from every row of Table_POD, whatever its status
            // or date.
            String cursorCounrry = "SELECT " + Key_Awbno + " FROM " + Table_POD;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(cursorCounrry, null);
            if (cursor.moveToFirst()) {
                awbno = "";
                do {
                    String temp = cursor.getString(0);
                    // The first value gets no leading comma; for rows A1 and B2 the result is
                    // 'A1','B2', each value in single quotes and comma-separated, and an empty
                    // table gives the empty string.
                    if (awbno.equals("")) {
                        awbno = "'" + temp + "'";
                    } else {
                        awbno = awbno + ",'" + temp + "'";
                    }
                } while (cursor.moveToNext());
            }
            db.close();
        } catch (Exception e) {
        }
        return awbno;
    }

    /***To get complete POD data***/
    public List<PodGetterSetter> GetPODList() {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // Only pending rows (isupdate=0) are returned.
        String query = "SELECT consignee,awbno,address,phone,invoiceamount,IsUpdatedOnLive,RunsheetNo,Runsheetdate ,BranchAddress ,IfNull(rcname,'') As RCName FROM " + Table_POD + " WHERE isupdate=0 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // Ten columns map by index; only rcname is wrapped in IfNull, so the other fields can be
        // null, and with no try block any exception reaches the caller.
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter obj = new PodGetterSetter();
                obj.setConsignee(cursor.getString(0));
                obj.setAwbNo(cursor.getString(1));
                obj.setAddress(cursor.getString(2));
                obj.setPhone(cursor.getString(3));
                obj.setInvoiceAmount(cursor.getString(4));
                obj.setIsUpdatedOnLive(cursor.getString(5));
                obj.setRunsheetNo(cursor.getString(6));
                obj.setRunsheetDate(cursor.getString(7));
                obj.setBranchAddress(cursor.getString(8));
                obj.setRCName(cursor.getString(9));
                podList.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return podList;
    }

    /***To get addresses of pending POD data***/
    public List<PodGetterSetter> GetPODListMap() {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // Only the address is filled on each object; one object is produced per pending row, so
        // repeated addresses stay repeated.
        String query = "SELECT address FROM " + Table_POD + " WHERE isupdate=0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // With no pending rows the cursor's move fails and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter obj = new PodGetterSetter();
                obj.setAddress(cursor.getString(0));
                podList.add(obj);
            } while (cursor.moveToNext());
            db.close();
        }
        return podList;
    }



    /***To get Branch Address***/
    public String GetBranchAddressMap() {
        String result = "";
        // LIMIT 1 without ORDER BY takes the branch address of whichever pending row SQLite
        // returns first; no pending rows gives the empty string.
        String query = "SELECT BranchAddress FROM " + Table_POD + " WHERE isupdate=0 limit 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getString(0);
            } while (cursor.moveToNext());
            db.close();
        }
        return result;
    }



    /***To get complete POD data**/
    public List<PodGetterSetter> GetPODListAwbNo(String AwbNo) {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // Nine columns, without BranchAddress, for pending rows that match one awb number; rows
        // sort by awbno, which here only orders equal values.
        String query = "SELECT consignee,awbno,address,phone,invoiceamount,IsUpdatedOnLive,RunsheetNo,Runsheetdate ,IfNull(rcname,'') As RCName FROM " + Table_POD + " WHERE IsUpdate=0 And awbno=? Order by awbno";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf on a null reference yields the text "null", so a null argument searches
        // for that literal instead of throwing.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(AwbNo)});
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter obj = new PodGetterSetter();
                obj.setConsignee(cursor.getString(0));
                obj.setAwbNo(cursor.getString(1));
                obj.setAddress(cursor.getString(2));
                obj.setPhone(cursor.getString(3));
                obj.setInvoiceAmount(cursor.getString(4));
                obj.setIsUpdatedOnLive(cursor.getString(5));
                obj.setRunsheetNo(cursor.getString(6));
                obj.setRunsheetDate(cursor.getString(7));
                obj.setRCName(cursor.getString(8));
                podList.add(obj);
            } while (cursor.moveToNext());
            db.close();
        }
        return podList;
    }


    /***To get delivered complete POD data***/
    public List<PodGetterSetter> GetPODListDelivered(String PktStatus) {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // Completed rows (IsUpdate=1) with the given packet status, ordered by the upload flag
        // ascending so rows not yet sent are listed before sent ones.
        String query = "SELECT Consignee,IfNull(Awbno,'') As Awbno, IfNull(Address,'') As Address,IfNull(Phone,'') As Phone," +
                "IfNull(CodAmount,'') As CodAmount,IfNull(IsUpdatedOnLive,'') As IsUpdatedOnLive,IfNull(RunsheetNo,'') as RunsheetNo," +
                "IfNull(Runsheetdate,'') As Runsheetdate,IfNull(InvoiceAmount,'') As InvoiceAmount," +
                "IfNull(CreatedDate,'') As CreatedDate,IfNull(ServerDate,'') As ServerDate ," +
                "IfNull(rcname,'') As RcName , IfNull(RcUDremarks,'') As UnDeliveredRemarks ," +
                "ifNull(pktstatus,'') As pktstatus , ifNull(signature,'') As signature " +
                "FROM " + Table_POD + " WHERE IsUpdate=1 And pktstatus=? Order By IsUpdatedOnLive";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(PktStatus)});
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter obj = new PodGetterSetter();
                obj.setConsignee(cursor.getString(0));
                obj.setAwbNo(cursor.getString(1));
                obj.setAddress(cursor.getString(2));
                obj.setPhone(cursor.getString(3));
                obj.setCODAmount(cursor.getString(4));
                obj.setIsUpdatedOnLive(cursor.getString(5));
                obj.setRunsheetNo(cursor.getString(6));
                obj.setRunsheetDate(cursor.getString(7));
                obj.setInvoiceAmount(cursor.getString(8));
                obj.setCreatedDate(cursor.getString(9));
                obj.setServerdate(cursor.getString(10));
                obj.setRCName(cursor.getString(11));
                // Column 12 holds RcUDremarks, the undelivered remarks, yet it is stored through
                // setPODRemarks; column 13 fills the packet status and 14 the signature.
                obj.setPODRemarks(cursor.getString(12));
                obj.setPktStatus(cursor.getString(13));
                obj.setSignature(cursor.getString(14));
                podList.add(obj);
            } while (cursor.moveToNext());
            db.close();
        }
        return podList;
    }

    public List<PodGetterSetter> GetPODListDeliveredMutiple(String AwbNo) {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // A comma in the input switches to one query per piece, for example "A1,B2" runs the
        // lookup for A1 then B2 and appends results in that order; a null argument throws here.
        if (AwbNo.contains(",")) {
            // String.split drops trailing empty pieces, so "A1,B2," still gives two lookups, but
            // spaces are kept, so "A1, B2" searches for " B2".
            List<String> AwbNoList = Arrays.asList(AwbNo.split(","));
            for (String awbno : AwbNoList) {
                String query = "SELECT Consignee,IfNull(Awbno,'') As Awbno, IfNull(Address,'') As Address,IfNull(Phone,'') As Phone,IfNull(CodAmount,'') As CodAmount,IfNull(IsUpdatedOnLive,'') As IsUpdatedOnLive,IfNull(RunsheetNo,'') as RunsheetNo,IfNull(Runsheetdate,'') As Runsheetdate,IfNull(InvoiceAmount,'') As InvoiceAmount,IfNull(CreatedDate,'') As CreatedDate,IfNull(ServerDate,'') As ServerDate , ifNull(rcname,'') As RcName FROM " + Table_POD + " WHERE IsUpdate=1 And Awbno=? Order By IsUpdatedOnLive";
                // Each piece opens and closes its own handle inside the loop.
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(query, new String[]{awbno});
                if (cursor.moveToFirst()) {
                    do {
                        PodGetterSetter obj = new PodGetterSetter();
                        obj.setConsignee(cursor.getString(0));
                        obj.setAwbNo(cursor.getString(1));
                        obj.setAddress(cursor.getString(2));
                        obj.setPhone(cursor.getString(3));
                        obj.setCODAmount(cursor.getString(4));
                        obj.setIsUpdatedOnLive(cursor.getString(5));
                        obj.setRunsheetNo(cursor.getString(6));
                        obj.setRunsheetDate(cursor.getString(7));
                        obj.setInvoiceAmount(cursor.getString(8));
                        obj.setCreatedDate(cursor.getString(9));
                        obj.setServerdate(cursor.getString(10));
                        obj.setRCName(cursor.getString(11));
                        podList.add(obj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } else {
            // Without a comma the whole argument is one awb number, run through the same
            // twelve-column query and mapping as the loop.
            String query = "SELECT Consignee,IfNull(Awbno,'') As Awbno, IfNull(Address,'') As Address,IfNull(Phone,'') As Phone,IfNull(CodAmount,'') As CodAmount,IfNull(IsUpdatedOnLive,'') As IsUpdatedOnLive,IfNull(RunsheetNo,'') as RunsheetNo,IfNull(Runsheetdate,'') As Runsheetdate,IfNull(InvoiceAmount,'') As InvoiceAmount,IfNull(CreatedDate,'') As CreatedDate,IfNull(ServerDate,'') As ServerDate , ifNull(rcname,'') As RcName FROM " + Table_POD + " WHERE IsUpdate=1 And Awbno=? Order By IsUpdatedOnLive";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{AwbNo});
            if (cursor.moveToFirst()) {
                do {
                    PodGetterSetter obj = new PodGetterSetter();
                    obj.setConsignee(cursor.getString(0));
                    obj.setAwbNo(cursor.getString(1));
                    obj.setAddress(cursor.getString(2));
                    obj.setPhone(cursor.getString(3));
                    obj.setCODAmount(cursor.getString(4));
                    obj.setIsUpdatedOnLive(cursor.getString(5));
                    obj.setRunsheetNo(cursor.getString(6));
                    obj.setRunsheetDate(cursor.getString(7));
                    obj.setInvoiceAmount(cursor.getString(8));
                    obj.setCreatedDate(cursor.getString(9));
                    obj.setServerdate(cursor.getString(10));
                    obj.setRCName(cursor.getString(11));
                    podList.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return podList;
    }




    /***To get delivered complete POD data***/
    public List<PodGetterSetter> GetPODListDeliveredOnBehalfOfAwbNo(String AwbNo) {
        List<PodGetterSetter> podList = new ArrayList<PodGetterSetter>();
        // Every column, including Consignee, is null-coalesced, and pktstatus is added at index
        // 12; all completed rows for the awb number are returned, sorted by the upload flag.
        String query = "SELECT ifNull(Consignee,'') As Consignee,IfNull(Awbno,'') As Awbno, IfNull(Address,'') As Address,IfNull(Phone,'') As Phone,IfNull(CodAmount,'') As CodAmount,IfNull(IsUpdatedOnLive,'') As IsUpdatedOnLive,IfNull(RunsheetNo,'') as RunsheetNo,IfNull(Runsheetdate,'') As Runsheetdate,IfNull(InvoiceAmount,'') As InvoiceAmount,IfNull(CreatedDate,'') As CreatedDate,IfNull(ServerDate,'') As ServerDate , ifNull(rcname,'') As RcName, " +
                "ifNull(pktstatus,'') As pktstatus " +
                "FROM " + Table_POD + " WHERE IsUpdate=1 And Awbno=? Order By IsUpdatedOnLive";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(AwbNo)});
        if (cursor.moveToFirst()) {
            do {
                PodGetterSetter obj = new PodGetterSetter();
                obj.setConsignee(cursor.getString(0));
                obj.setAwbNo(cursor.getString(1));
                obj.setAddress(cursor.getString(2));
                obj.setPhone(cursor.getString(3));
                obj.setCODAmount(cursor.getString(4));
                obj.setIsUpdatedOnLive(cursor.getString(5));
                obj.setRunsheetNo(cursor.getString(6));
                obj.setRunsheetDate(cursor.getString(7));
                obj.setInvoiceAmount(cursor.getString(8));
                obj.setCreatedDate(cursor.getString(9));
                obj.setServerdate(cursor.getString(10));
                obj.setRCName(cursor.getString(11));
                obj.setPktStatus(cursor.getString(12));
                podList.add(obj);
            } while (cursor.moveToNext());
            db.close();
        }
        return podList;
    }



    /**To Validate User at Login**/

    public List<PODUser> ValidateUser(String UserId, String Pass) {
        List<PODUser> userList = new ArrayList<PODUser>();
        // Password must match exactly while the user id is compared after case folding; SQLite
        // UPPER and LOWER only fold ASCII letters.
        String query = "Select  UserID,Password From LoginDetail where (UPPER(UserID)=? OR LOWER(UserID) =?) and Password=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // For input "ab12" the parameters are "AB12" and "ab12", so a stored "Ab12" matches
        // through UPPER; an empty list means the login failed.
        Cursor cursor = db.rawQuery(query, new String[]{UserId.toUpperCase(), UserId.toLowerCase(), String.valueOf(Pass)});
        if (cursor.moveToFirst()) {
            do {
                PODUser obj = new PODUser();
                obj.setUserID(cursor.getString(0));
                obj.setPassword(cursor.getString(1));
                userList.add(obj);
            } while (cursor.moveToNext());
            db.close();
        }
        return userList;
    }

    ////////////////////////////////////////////LoginTable//////////////////////////////////////////////////////////////

    public String checkType() {

        String valueCheck = "";

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Only the first row's LoginType is kept.
            Cursor cursor = db.rawQuery(" Select LoginType From LoginDetail;", null);
            if (cursor.moveToFirst()) {
                valueCheck = cursor.getString(0);
            }

            // This loop advances through any remaining rows without reading them, so the result
            // stays the first row's value.
            while (cursor.moveToNext()) {
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            db.close();
        }
        return valueCheck;
    }


    public String getDeliveredPacketStatus() {
        String totalPkt = "";
        String DeliveredPkt = "";
        try {
            // Rows for the latest server date's runsheet that are marked IsUpdate=1; the other
            // query counts all rows for that date, and both call getCurrentServerDate before the
            // handle opens.
            String delPktStatusSql = "SELECT " + Key_Ins_ID + " FROM " + Table_POD + " WHERE " + Key_IsUpdate + "=1 And " + Key_RunsheetDate + "='" + getCurrentServerDate() + "'";
            String pktStatusSql = "SELECT " + Key_Ins_ID + " FROM " + Table_POD + " Where " + Key_RunsheetDate + "='" + getCurrentServerDate() + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cur = db.rawQuery(pktStatusSql, null);
            Cursor cur1 = db.rawQuery(delPktStatusSql, null);
            totalPkt = Integer.toString(cur.getCount());
            DeliveredPkt = Integer.toString(cur1.getCount());
            cur.close();
            cur1.close();
            db.close();
        } catch (Exception e) {

        }
        // With 3 updated rows out of 10 the result is "3/10"; if an exception happens before the
        // counts are set, both parts stay empty and the result is "/".
        return DeliveredPkt + "/" + totalPkt;
    }

    public List<String> GetPacketStatus() {
        List<String> pktStatus = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every PktStatus value in table order, with no placeholder entry at the top, unlike the
        // remarks lists below; exceptions reach the caller.
        Cursor cursor = db.rawQuery("SELECT PktStatus FROM PacketStatus", null);
        if (cursor.moveToFirst()) {
            do {
                String lt = cursor.getString(0);
                pktStatus.add(lt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pktStatus;
    }


    public List<String> GetRCRelation() {
        List<String> pktStatus = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // RcRelation values in table order; no placeholder and no try block, so query errors
        // propagate.
        Cursor cursor = db.rawQuery("SELECT RcRelation FROM RcRelation", null);
        if (cursor.moveToFirst()) {
            do {
                String lt = cursor.getString(0);
                pktStatus.add(lt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pktStatus;
    }


    public List<String> GetRCRemarks() {
        List<String> rRemarks = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT RcRemarksCode,RcRemarks FROM RcRemarks Order by RcRemarks ", null);
        // Index 0 is always the prompt text, so real remarks start at index 1 and an empty table
        // still returns a one-entry list.
        rRemarks.add("Select Receiver Remarks");
        if (cursor.moveToFirst()) {
            do {
                String lt = cursor.getString(0);
                // Each entry is the remark text, then " : ", then the code, so code R1 with remark
                // Refused becomes "Refused : R1"; callers needing the code must split on that
                // separator.
                lt = cursor.getString(1) + " : " + lt;
                rRemarks.add(lt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return rRemarks;
    }


    public List<String> GetPODRemarksMaster() {
        List<String> rRemarks = new ArrayList<String>();
        // Reads the column named by Key_PR_PODRemarks from Table_PODRemarksMaster with no ORDER
        // BY, so entries follow table order.
        String selectQuery = "SELECT " + Key_PR_PODRemarks + " FROM " + Table_PODRemarksMaster + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // A prompt entry goes first, so index 0 is never a real remark.
        rRemarks.add("Select Negative Remarks");
        if (cursor.moveToFirst()) {
            do {
                String lt = cursor.getString(0);
                rRemarks.add(lt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return rRemarks;
    }


    /**
     * To check whether the table has record for runsheet
     */
    public boolean IsRecordExistsInPodTable() {
        // The device clock and default locale build a dd-MMM-yyyy string with a three-letter
        // month, which must equal the stored runsheet date text exactly; this differs from both
        // getCurrentDate's format and the server date used by other POD queries.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        try {
            String QUERY = "SELECT " + Key_Id + " FROM " + Table_POD + " WHERE " + Key_RunsheetDate + "='" + df.format(date) + "'";
            Cursor cursor = db.rawQuery(QUERY, null);

            // Any row at all for that date gives true; the query or cursor failing gives false.
            if (cursor.getCount() > 0) {
                result = true;
            }
            db.close();
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }
        return result;
    }


    /**
     * To get the device verification status for the current date
     */
    public boolean GetStatusForDeviceID() {
        // Same device-local dd-MMM-yyyy date as IsRecordExistsInPodTable, matched against the
        // created date column of the device verification table.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        try {
            String queryselect = "SELECT " + KEY_DEVICE_STATUS + " FROM " + TABLE_DEVICE_VERIFICATION + " WHERE " + KEY_DEVICE_CREATED_DATE + "='" + df.format(date) + "'";
            Cursor cursor = db.rawQuery(queryselect, null);
            if (cursor.moveToFirst()) {
                do {
                    // Every row for today is visited and the last one decides: "False" in any case
                    // gives false, any other text gives true; a null status throws and the catch
                    // returns false, and no row for today also gives false.
                    if (cursor.getString(0).equalsIgnoreCase("False")) {
                        result = false;
                    } else {
                        result = true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
            result = false;
        }

        return result;
    }

    public String GetPassword() {
        String pass = "";

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Unlike getUserPassword, this scans every LoginDetail row and keeps the last one's
            // Password, so with several rows the two methods can disagree.
            Cursor cursor = db.rawQuery("SELECT Password FROM LoginDetail;", null);
            if (cursor.moveToFirst()) {
                do {
                    pass = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pass;
    }


    public String GetEcode() {
        String ecode = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Reads UserID from every LoginDetail row and keeps the last value read, or the empty
            // string when the table is empty or the query fails.
            String SqlQuery = "SELECT UserID FROM LoginDetail;";
            Cursor cursor = db.rawQuery(SqlQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ecode = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return ecode;
    }


    public String GetUserName() {

        String UserName = "";

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Keeps the UserName of the last LoginDetail row scanned; an empty table or an
            // exception leaves the empty string.
            String SqlQuery = "SELECT UserName FROM LoginDetail;";
            Cursor cursor = db.rawQuery(SqlQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    UserName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return UserName;
    }

    public boolean funCheckLoginTable(String sDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean response = false;
        try {
            // COUNT returns exactly one row even when nothing matches, so the loop runs once and
            // yields true only for a count above zero for that server date.
            String queryLogin = "SELECT COUNT (_id) FROM LoginDetail WHERE ServerDate= ? ";
            Cursor cursor = db.rawQuery(queryLogin, new String[]{sDate});
            if (cursor.moveToFirst()) {
                response = false;
                do {
                    // The count is read as text and parsed; a parse or query failure is caught and
                    // leaves false.
                    if (Integer.parseInt(cursor.getString(0)) > 0) {
                        response = true;
                    } else {
                        response = false;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
        }
        return response;
    }


    public boolean CheckAwbStatus(String awbno) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;
        String cursorCounrry = "select " + Key_Awbno + " from  " + Table_POD + " Where " + Key_Awbno + "=?";
        try {
            // The input is trimmed before binding, so " A1 " finds A1; a null argument throws here
            // and is reported as false.
            Cursor cursor = db.rawQuery(cursorCounrry, new String[]{awbno.trim()});
            // A row with any status or date counts, unlike GetPODListAwbNo which only sees pending
            // rows.
            if (cursor.getCount() > 0) {
                result = true;
            }
            db.close();
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }
        return result;
    }


    /**
     * To get today's android log
     */
    public List<AndroidLog> getAndroidLog() {
        List<AndroidLog> logList = new ArrayList<AndroidLog>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Today's rows only, using SQLite's UTC date in the same dd-mm-yyyy form as
            // getCurrentDate, newest first by _id.
            String selectQuery = "Select LogText,ServiceRequestTime,ServiceResponseTime,LogType,ConnectionTypeUsed,CreatedDate From AndroidLog Where CreatedDate=strftime('%d-%m-%Y',date('now')) Order by _id desc";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    AndroidLog logObj = new AndroidLog();
                    logObj.setLogText(cursor.getString(0));
                    logObj.setServiceRequestTime(cursor.getString(1));
                    logObj.setServiceResponseTime(cursor.getString(2));
                    logObj.setLogType(cursor.getString(3));
                    logObj.setConnectionUsed(cursor.getString(4));
                    // Six columns map by index; unlike getAndroidLogToUpdate there is no Ecode
                    // column here.
                    logObj.setCreatedDate(cursor.getString(5));
                    logList.add(logObj);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            db.close();
        }
        return logList;
    }


    public int getLogCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int resultVal = 0;
        try {
            // Counts every AndroidLog row regardless of date or upload flag; 0 on error.
            String selectQuery = "Select * From AndroidLog";
            Cursor cursor = db.rawQuery(selectQuery, null);
            resultVal = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return resultVal;
    }


    public List<AndroidLog> getAndroidLogToUpdate() {
        List<AndroidLog> logList = new ArrayList<AndroidLog>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Today's log rows not yet sent, where the flag is null or 0; Ecode comes first, so
            // every other column sits one index later than in getAndroidLog.
            String selectQuery = "Select Ecode, LogText,ServiceRequestTime,ServiceResponseTime,LogType,ConnectionTypeUsed,CreatedDate From AndroidLog Where CreatedDate=strftime('%d-%m-%Y',date('now')) And IfNull(isUpdatedOnLive,0)=0";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    AndroidLog logObj = new AndroidLog();
                    logObj.setEcode(cursor.getString(0));
                    logObj.setLogText(cursor.getString(1));
                    logObj.setServiceRequestTime(cursor.getString(2));
                    logObj.setServiceResponseTime(cursor.getString(3));
                    logObj.setLogType(cursor.getString(4));
                    logObj.setConnectionUsed(cursor.getString(5));
                    logObj.setCreatedDate(cursor.getString(6));
                    // A failure partway through returns the rows read so far, or an empty list.
                    logList.add(logObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }
        return logList;
    }


    public List<MeterReadingInfo> getMeterReadingList() {
        List<MeterReadingInfo> meterList = new ArrayList<MeterReadingInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Pending readings, with a flag of null or 0, sort before sent ones; the upload flag
            // defaults to '0' and coordinates to empty strings.
            String selectQuery = "Select _id,MeterReadingText,MeterReadingImage,IfNull(IsUpdatedOnLive,'0') As IsUpdatedOnLive,IfNull(latitude,'') As Latitude, IfNull(longitude,'') As Longitude From MeterReading Order by IfNull(IsUpdatedOnLive,0)";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    MeterReadingInfo mObj = new MeterReadingInfo();
                    // The id is kept as text, which is the form getMeterImage expects as its
                    // argument.
                    mObj.setId(cursor.getString(0));
                    mObj.setMeterReadingText(cursor.getString(1));
                    mObj.setMeterReadingImage(cursor.getString(2));
                    mObj.setIsUpdatedOnLive(cursor.getString(3));
                    mObj.setLatitude(cursor.getString(4));
                    mObj.setLongitude(cursor.getString(5));
                    meterList.add(mObj);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        }
        return meterList;
    }


    public String getMeterImage(String meterId) {
        String mImagePath = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The id is bound as a text parameter; with several matching rows the last value read
            // wins, and no match or an error leaves the empty string.
            String selectQuery = "Select MeterReadingImage From MeterReading Where _id=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{meterId});
            if (cursor.moveToFirst()) {
                do {
                    mImagePath = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }
        return mImagePath;
    }



    public boolean checkForValidation(String Field) {
        // Looks up a per-field switch in ValidationMaster by exact field name.
        String selectQuery = "Select IsValidationRequired From ValidationMaster Where FieldName=? ";
        SQLiteDatabase db = this.getReadableDatabase();
        boolean validationRequired = false;
        Cursor cursor;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{Field});
            // Only the first matching row is read, and only an integer value of 1 turns validation
            // on; another value, a missing field or any exception all give false.
            if (cursor.moveToFirst()) {
                int result = cursor.getInt(0);
                if (result == 1) {
                    validationRequired = true;
                } else {
                    validationRequired = false;
                }
            }
        } catch (Exception ex) {

        }
        return validationRequired;
    }

}
