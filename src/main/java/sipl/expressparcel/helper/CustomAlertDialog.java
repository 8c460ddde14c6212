package sipl.expressparcel.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a two-button dialog with caller-supplied labels. The dialog is returned unshown; the
 * caller shows it.
 */
public class CustomAlertDialog {

    private static CustomAlertDialog instance = new CustomAlertDialog();

    public CustomAlertDialog() {

    }

    public static CustomAlertDialog getInstance() {
        return instance;
    }

    /**
     * A null negativeText leaves out the negative button. Either button closes the dialog and
     * then runs its listener, if there is one. cancelable decides whether back or an outside tap
     * may close it as well.
     */
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean cancelable,
                                         String negativeText, final CustomClickListener negativeListener,
                                         String positiveText, final CustomClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onCustomClick();
                    }
                }
            });
        }

        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onCustomClick();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(cancelable);
        return alertDialog;
    }

    public interface CustomClickListener {
        void onCustomClick();
    }
}
