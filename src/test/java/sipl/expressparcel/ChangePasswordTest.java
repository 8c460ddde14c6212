/*
 * Checks the client's change-password screen, from the dashboard tile to the server's answer, and
 * that the password accepted at login follows the change. submit fills the three fields and taps
 * the button, and expectToast waits for a given toast text. The tests cover a successful change,
 * the local checks in the order the screen applies them, a refusal from the server, and a missing
 * location fix or permission.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.ChangePasswordActivity;
import sipl.expressparcel.Client.ClientDashBoradActivity;

/** Job 9: change password (CL001, password client123). */
public class ChangePasswordTest extends AppHarness {

    /**
     * All three fields are set on every call, so each call replaces whatever the previous one
     * left.
     */
    private static void submit(ChangePasswordActivity screen, String current, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.editCurPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.editNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.editConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btnChngePassword).performClick();
    }

    private static void expectToast(String text) {
        // Polling lets the main looper run before the toast is read; an earlier toast with the
        // same text would also satisfy the wait.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPassword_isTheOneThatLogsIn() {
        ChangePasswordActivity screen = clientScreen(R.id.llnChangePassword, ChangePasswordActivity.class);
        submit(screen, "client123", "newpass1", "newpass1");
        waitFor("the server's answer", () -> LoginTest.dialogText().equals("Status: Password changed successfully."));
        // OK on the success dialog returns to the dashboard and finishes this screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ClientDashBoradActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Reaching the dashboard with newpass1 shows that the backend now holds the new password.
        assertEquals(ClientDashBoradActivity.class.getName(),
                LoginTest.logIn("Client", "CL001", "newpass1").getComponent().getClassName());
    }

    @Test
    public void checksInOrder_thenServerRefusal() {
        ChangePasswordActivity screen = clientScreen(R.id.llnChangePassword, ChangePasswordActivity.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submit(screen, "", "", "");
        expectToast("Please Enter Old Password");
        submit(screen, "client123", "", "");
        expectToast("Please Enter New Password");
        submit(screen, "client123", "newpass1", "");
        expectToast("Please Enter Confirm Password");
        // The new password is the old one with spaces around it, and the same-password check still
        // fires, so that comparison ignores surrounding spaces.
        submit(screen, "client123", " client123 ", "newpass2");
        expectToast("Old password and new password should be not same .");
        submit(screen, "client123", "newpass1", "newpass2");
        expectToast("Confirm password not matched with new password .");
        // The same latest dialog before and after shows that none of the five failed checks sent a
        // request, since every server answer arrives as a dialog.
        assertSame("nothing sent, no dialog", before, ShadowAlertDialog.getLatestAlertDialog());

        // passes the checks, but the server knows another current password: its Msg, and the user stays
        submit(screen, "wrong", "newpass1", "newpass1");
        waitFor("the server's answer", () -> LoginTest.dialogText().equals("Status: Current password is wrong."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a refusal nothing is started, and the old password still logs in.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(ClientDashBoradActivity.class.getName(),
                LoginTest.logIn("Client", "CL001", "client123").getComponent().getClassName());
    }

    /** No location fix: the user is told; location permission taken back: the screen asks for it. */
    @Test
    public void noFix_userTold_noPermission_asked() {
        ChangePasswordActivity screen = clientScreen(R.id.llnChangePassword, ChangePasswordActivity.class);
        noLocationFix();
        submit(screen, "client123", "newpass1", "newpass1");
        expectToast("Please Try Again, Unable to get your location");
        // With the permission taken back, the same tap asks for both location permissions instead
        // of sending anything.
        denyLocation();
        submit(screen, "client123", "newpass1", "newpass1");
        waitFor("the permission request", () -> shadowOf(screen).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}
