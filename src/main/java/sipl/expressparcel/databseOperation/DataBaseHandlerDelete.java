package sipl.expressparcel.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Removes stored rows. Each method opens the database, deletes and closes it.
 */
public class DataBaseHandlerDelete extends DataBaseHandler {

    public DataBaseHandlerDelete(Context context) {
        super(context);
    }

    /**
     * Empties the named table. The name is put into the SQL as given, so it must be one of the
     * table names of DataBaseHandler.
     */
    public void deleteTableRecord(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, null, null);
        db.close();
    }

    /**
     * Removes the pending PODDetail rows (IsUpdate 0), so the server's packet list replaces them,
     * while rows the courier has already updated stay. flag is the server's IsRunSheetClosed value
     * the callers have just checked: only a closed runsheet ("1") lets the pending rows go.
     */
    public void funDeletePodPendingDetail(String flag) {
        if (flag.equals("1")) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(Table_POD, Key_IsUpdate + "=?", new String[]{"0"});
            db.close();
        }
    }
}
