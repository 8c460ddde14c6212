/*
 * Copies downloaded packets, entry-form saves and master lists into the tables DataBaseHandler
 * defines. No method wraps its inserts in a transaction, so inside a loop each row commits on its
 * own and rows written before a failure remain. Nothing here removes rows, so loading a master
 * list a second time without calling DataBaseHandlerDelete.deleteTableRecord first leaves every
 * entry twice.
 */
package sipl.expressparcel.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import sipl.expressparcel.properties.GetRcRelationGetterSetter;
import sipl.expressparcel.properties.GetRemarksGetterSetter;
import sipl.expressparcel.properties.PODRemarksMasterInfo;
import sipl.expressparcel.properties.PODUser;
import sipl.expressparcel.properties.PacketStatusGetterSetter;
import sipl.expressparcel.properties.PodGetterSetter;
import sipl.expressparcel.properties.PodInsertGetterSetter;

/**
 * Writes new rows. Each method opens the database, inserts and closes it. A single row gives back
 * its row id (-1 when the insert failed); a list gives back how many rows went in.
 */
public class DataBaseHandlerInsert extends DataBaseHandler {

    /**
     * Opens nothing; each method opens the database itself.
     */
    public DataBaseHandlerInsert(Context context) {
        super(context);
    }

    ////////////////////////////////////////////LoginTable//////////////////////////////////////////////////////////////

    public long addRecordIntoLogin(PODUser user) {
        // Every field comes from the PODUser getters, and a null getter result is stored as SQL
        // NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Key_UserID, user.getUserID());
        values.put(Key_UserName, user.getUserName());
        values.put(Key_Password, user.getPassword());
        values.put(Key_IMEINo, user.getIMEINo());
        values.put(Key_AppVersion, user.getAppVersion());
        values.put(Key_ServerDate, user.getServerDate());
        values.put(Key_LoginType, user.getLoginType());
        // insert returns -1 for a failed row instead of throwing, so callers have to check the id.
        long id = db.insert(Table_Login, null, values);
        db.close();
        return id;
    }

    ///////////////////////////////////////POD Table///////////////////////////////////////////

    /**
     * A packet downloaded from the server: it starts pending (IsUpdate 0) and not sent (IsUpdatedOnLive 0).
     */
    public long addRecordIntoPODdetail(PodGetterSetter pod) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Key_Consignee, pod.getConsignee());
        values.put(Key_Awbno, pod.getAwbNo());
        values.put(Key_InvoiceAmount, pod.getInvoiceAmount());
        values.put(Key_Address, pod.getAddress());
        values.put(Key_Phone, pod.getPhone());
        values.put(Key_RunsheetDate, pod.getRunsheetDate());
        values.put(Key_RunsheetNo, pod.getRunsheetNo());
        values.put(Key_IsDownonPDA, pod.getIsDownonPDA());
        values.put(Key_CreatedDate, pod.getCreatedDate());
        values.put(Key_ServerDate, pod.getServerdate());
        values.put(Key_BranchAddress, pod.getBranchAddress());
        // Fixed at 0 whatever the downloaded object holds, so every new packet starts pending;
        // IsUpdate becomes 1 only through updatePODDetailTable.
        values.put(Key_IsUpdate, 0);
        values.put(Key_IsUpdatedOnLive, 0);
        long id = db.insert(Table_POD, null, values);
        db.close();
        return id;
    }

    /**
     * The entry form's saved packet, not yet sent. An AWB value holding several numbers joined by
     * commas (FromPage "Multiple") gives one row for each number, split as
     * DataBaseHandlerSelect.GetPODListDeliveredMutiple splits them; the id of the last row is returned.
     */
    public long addRecordIntoPodInsertTable(PodInsertGetterSetter podInsert) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Starts at -1 because split can return no parts: ",".split(",") gives an empty array, so
        // no row is written and -1 comes back.
        long id = -1;
        // split drops trailing empty parts but keeps spaces, so "A1, B2," yields rows for "A1" and
        // " B2", and an empty string yields one row with an empty AwbNo.
        List<String> AwbNoList = Arrays.asList(podInsert.getAwbNo().split(","));
        for (String awbno : AwbNoList) {
            ContentValues values = new ContentValues();
            values.put(Key_Awbno, awbno);
            values.put(Key_Consignee, podInsert.getConsignee());
            values.put(Key_OriginalCODAmount, podInsert.getOriginalCODAmount());
            values.put(Key_CodAmount, podInsert.getCODAmount());
            values.put(Key_Address, podInsert.getAddress());
            values.put(Key_Phone, podInsert.getPhone());
            values.put(Key_PktStatus, podInsert.getPktStatus());
            values.put(Key_StatusDate, podInsert.getStatusDate());
            values.put(Key_RunsheetNo, podInsert.getRunsheetNo());
            values.put(Key_CurrentDate, podInsert.getCurrentDate());
            values.put(Key_CurrentTime, podInsert.getCurrentTime());
            values.put(Key_IsUpdatedOnLive, 0);
            // Overwritten on each pass, so for "A1,B2,C3" the id of C3's row is returned and a
            // failed insert for A1 or B2 goes unreported.
            id = db.insert(Table_PODInsert, null, values);
        }
        // Closed once after the loop. Every AWB row shares the same values for all the other
        // fields.
        db.close();
        return id;
    }

    ///////////////////////////////////////Master Tables///////////////////////////////////////////

    public long addRecordIntoPacketStatusTable(List<PacketStatusGetterSetter> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts only inserts that return a row id: for a list of five where one insert fails, the
        // result is 4. An empty list writes nothing and returns 0.
        long count = 0;
        for (PacketStatusGetterSetter packetStatus : list) {
            ContentValues values = new ContentValues();
            // Reads the model's public fields directly rather than through getters.
            values.put(Key_PktStatusCode, packetStatus._PacketStatusCode);
            values.put(Key_PktStatus, packetStatus._PacketStatus);
            if (db.insert(Table_PacketStatus, null, values) != -1) {
                count++;
            }
        }
        db.close();
        return count;
    }

    /**
     * Same pattern for relation pairs. The count does not say which entries failed.
     */
    public long addRecordIntoRcRelationTable(List<GetRcRelationGetterSetter> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        long count = 0;
        for (GetRcRelationGetterSetter rcRelation : list) {
            ContentValues values = new ContentValues();
            values.put(Key_RcRelationCode, rcRelation._RcRelationCode);
            values.put(Key_RcRelation, rcRelation._RcRelation);
            if (db.insert(Table_RcRelation, null, values) != -1) {
                count++;
            }
        }
        db.close();
        return count;
    }

    public long addRecordIntoRemarksTable(List<GetRemarksGetterSetter> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        long count = 0;
        for (GetRemarksGetterSetter remarks : list) {
            ContentValues values = new ContentValues();
            values.put(Key_RcRemarksCode, remarks._RcRemarkCode);
            values.put(Key_RcRemarks, remarks._RcRemark);
            if (db.insert(Table_RcRemarks, null, values) != -1) {
                count++;
            }
        }
        db.close();
        return count;
    }

    /**
     * Only the remark text is stored, and each row gets a fresh _id.
     */
    public long addRecordIntoPODRemarksMaster(List<PODRemarksMasterInfo> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        long count = 0;
        for (PODRemarksMasterInfo podRemarks : list) {
            ContentValues values = new ContentValues();
            values.put(Key_PR_PODRemarks, podRemarks.getPodRemarks());
            if (db.insert(Table_PODRemarksMaster, null, values) != -1) {
                count++;
            }
        }
        db.close();
        return count;
    }
}
