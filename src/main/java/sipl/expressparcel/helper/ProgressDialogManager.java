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
     * A new dialog for the given context on each call. It cannot be cancelled by back or an
     * outside tap, so only the caller's dismiss closes it.
     */
    public Dialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait....");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
