package sipl.expressparcel.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "please wait" dialog the screens show while a request is running.
 */
public class ProgressDialogManager {

    private static ProgressDialogManager instance = new ProgressDialogManager();

    private ProgressDialogManager() {

    }

    public static ProgressDialogManager getInstance() {
        return instance;
    }

    /**
     * A new dialog for the given context on each call. Back closes it; an outside tap does not.
     */
    public Dialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait....");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
