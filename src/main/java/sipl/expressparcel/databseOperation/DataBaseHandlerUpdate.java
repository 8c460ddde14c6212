package sipl.expressparcel.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import sipl.expressparcel.properties.PodGetterSetter;

/**
 * Changes stored rows. Each method opens the database, updates and closes it, and returns how many
 * rows changed. An AWB value holding several numbers joined by commas (FromPage "Multiple") is
 * applied to each number, split as DataBaseHandlerSelect.GetPODListDeliveredMutiple splits them.
 */
public class DataBaseHandlerUpdate extends DataBaseHandler {

    public DataBaseHandlerUpdate(Context context) {
        super(context);
    }

    ////////////////////////////////////////////LoginTable//////////////////////////////////////////////////////////////

    public int upDateLoginTableForChangePassword(String password) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Key_Password, password);
        int rows = db.update(Table_Login, values, null, null);
        db.close();
        return rows;
    }

    ///////////////////////////////////////POD Table///////////////////////////////////////////

    /**
     * Writes the entry form's values on the row of each AWB and marks it updated (IsUpdate 1).
     */
    public int updatePODDetailTable(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put(Key_Signature, pod.getSignature());
        values.put(Key_PODPic, pod.getPODPic());
        values.put(Key_RCName, pod.getRCName());
        values.put(Key_RCPhone, pod.getRCPhone());
        values.put(Key_RCRelation, pod.getRCRelation());
        values.put(Key_PktStatus, pod.getPktStatus());
        values.put(Key_IMEINo, pod.getIMEINo());
        values.put(Key_ECode, pod.getECode());
        values.put(Key_Latitude, pod.getLatitude());
        values.put(Key_Longitude, pod.getLongitude());
        values.put(Key_PaymentType, pod.getPaymentType());
        values.put(Key_CodAmount, pod.getCODAmount());
        values.put(Key_IDProofType, pod.getIDProofType());
        values.put(Key_IDProofTypeNo, pod.getIDProofNo());
        values.put(Key_PodRemarks, pod.getPODRemarks());
        values.put(Key_RCRemarks, pod.getRCRemarks());
        values.put(Key_RcUDremarks, pod.getUDRemarks());
        values.put(Key_IsUpdate, 1);
        return updateEachAwbNo(Table_POD, values, pod.getAwbNo());
    }

    /**
     * Sets the packet status of each AWB.
     */
    public int upDatePodDetailTable(String awbNo, String pktStatus) {
        ContentValues values = new ContentValues();
        values.put(Key_PktStatus, pktStatus);
        return updateEachAwbNo(Table_POD, values, awbNo);
    }

    /**
     * Marks each AWB as sent to the server (IsUpdatedOnLive 1).
     */
    public int funToUpdatePODDetail(String awbNo) {
        ContentValues values = new ContentValues();
        values.put(Key_IsUpdatedOnLive, 1);
        return updateEachAwbNo(Table_POD, values, awbNo);
    }

    /**
     * Marks the PODInsert row of each AWB as sent to the server (IsUpdatedOnLive 1).
     */
    public int updatePODInsertTable(String awbNo) {
        ContentValues values = new ContentValues();
        values.put(Key_IsUpdatedOnLive, 1);
        return updateEachAwbNo(Table_PODInsert, values, awbNo);
    }

    private int updateEachAwbNo(String table, ContentValues values, String awbNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = 0;
        List<String> AwbNoList = Arrays.asList(awbNo.split(","));
        for (String awbno : AwbNoList) {
            rows += db.update(table, values, Key_Awbno + "=?", new String[]{awbno});
        }
        db.close();
        return rows;
    }
}
