/*
 * Builds and shows modal Android alert dialogs with an OK or custom-titled positive button and an
 * optional negative button. Each button dismisses the dialog and then runs the caller's
 * ICustomClickListener if one is given. A caller either constructs its own manager with a context
 * or uses the shared instance from getInstance, which replaces that instance's context on every
 * call, so the shared instance shows dialogs on whichever context was passed last. Both show
 * methods block cancelling by the back key and by outside touches, and skip showing when the
 * Activity is finishing.
 */
package sipl.expressparcel.properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Each dialog needs an Activity context: pass it to the public constructor or to getInstance.
 */
public class AlertDialogManager {


    /**
     * Built eagerly with the private constructor; getInstance gives it the caller's context.
     */
    private static AlertDialogManager instance = new AlertDialogManager();


    /**
     * Only used to create the shared instance; its context stays null until getInstance sets it.
     */
    private AlertDialogManager() {

    }



    /**
     * The shared instance, showing its dialogs on the given Activity.
     */
    public static AlertDialogManager getInstance(Context context)

    {

        // Overwrites the context for every holder of the shared instance, so a later call with
        // another Activity redirects dialogs shown through an earlier reference.
        instance.context = context;
        return instance;

    }


    /**
     * Gives a separate manager bound to this context, unaffected by getInstance calls.
     */
    public AlertDialogManager(Context context)
    {
        this.context = context;
    }
    /**
     * Read by both show methods for the builder and the finishing check; it must be an Activity
     * because of the cast there.
     */
    Context context;



    /**
     * Shows a dialog with an OK button and, when negativeButton is true, a Cancel button; the
     * negative listener is ignored when negativeButton is false.
     */
    public void showDialog(String title, String message, boolean negativeButton,
                           final ICustomClickListener iCustomClickListenerPositive,
                           final ICustomClickListener
                                   iCustomClickListenerNegative)
    {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);

        // Setting positive "OK" button
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {


                        if (iCustomClickListenerPositive != null) {

                            // Dismiss runs before the callback, so the listener sees the dialog
                            // already closed and can open another one.
                            dialog.dismiss();
                            iCustomClickListenerPositive
                                    .onClick();


                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        if (negativeButton) {

            // Setting negative "Cancel" button
            dialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {


                        public void onClick(DialogInterface dialog, int which) {


                            if (iCustomClickListenerNegative != null) {

                                dialog.dismiss();
                                iCustomClickListenerNegative
                                        .onClick();


                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        }

        // Swallow the back key so the dialog can only be closed by its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes the back key; every other key returns false and gets
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        AlertDialog alert = dialog.create();
        // Stops taps outside the dialog from closing it.
        alert.setCanceledOnTouchOutside(false);

        // A ClassCastException is thrown here if context is not an Activity; when the Activity is
        // finishing, the dialog is built but never shown and no listener runs.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if(!alert.isShowing()){
                alert.show();
            }
        }

    }


    /**
     * Same flow as showDialog, but the caller supplies both button labels; negativeButtonTitle is
     * used only when negativeButton is true.
     */
    public void showDialogWithButtonTitle(String positiveButtonTitle, String negativeButtonTitle, String title, String message, boolean negativeButton,
                                          final ICustomClickListener
                                                  iCustomClickListenerPositive,
                                          final ICustomClickListener
                                                  iCustomClickListenerNegative)
    {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);

        // Setting positive button
        dialog.setPositiveButton(positiveButtonTitle,
                new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {


                        if (iCustomClickListenerPositive != null) {

                            dialog.dismiss();
                            iCustomClickListenerPositive
                                    .onClick();


                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        if (negativeButton) {

            // Setting negative button
            dialog.setNegativeButton(negativeButtonTitle,
                    new DialogInterface.OnClickListener() {


                        public void onClick(DialogInterface dialog, int which) {


                            if (iCustomClickListenerNegative != null) {

                                dialog.dismiss();
                                iCustomClickListenerNegative
                                        .onClick();


                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        }

        // Swallow the back key so the dialog can only be closed by its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(false);

        // Same Activity cast and finishing check as in showDialog.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            if(!alert.isShowing()){
                alert.show();
            }
        }

    }
}
