/*
 * No-argument callback that AlertDialogManager runs after a dialog button dismisses the dialog.
 */
package sipl.expressparcel.properties;

public interface ICustomClickListener {

    public void onClick();
}
