package sipl.expressparcel.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sipl.expressparcel.R;

/**
 * Plain message dialog with a single OK button. Not the same class as
 * sipl.expressparcel.properties.AlertDialogManager, which takes its context in the constructor.
 */
public class AlertDialogManager {

    /**
     * Shows title and message with OK, which just closes the dialog. A false status marks the
     * message as a failure with the fail icon; null or true shows no icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if (status != null && !status) {
            alertDialog.setIcon(R.drawable.fail);
        }

        // Setting OK button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
