/*
 * Checks the login option screen and the login screen for clients and employees, and provides the
 * helpers the other test classes use to log in and handle dialogs. logIn walks the screens a user
 * would: option screen, login screen, typing and tapping Login, then returns the intent of the
 * screen the login started. A login writes the chosen option, Results, UserID and ShowWayBill to
 * the LoginCredentials preferences and the user's row to the local database. The refusal tests
 * cover empty fields, a wrong password, an open runsheet, a stopped server, no location fix, a
 * denied permission and a pause mid-login.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.databseOperation.DataBaseHandlerSelect;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewMainActivity;
import sipl.expressparcel.newActivities.NewOptionsActivity;

/** Jobs 2 (login option) and 3 (login). */
public class LoginTest extends AppHarness {

    /** From the login-option screen, as a user: picks the option, types, taps Login; returns the screen opened. */
    static Intent logIn(String option, String user, String password) {
        // The option tap stores the option before the login screen opens, so the login sees which
        // kind of user it is for.
        NewMainActivity login = loginScreen(option);
        type(login, user, password);
        // Waits for the intent the login starts, which arrives after the server answers.
        return waitForStarted(login);
    }

    private static NewMainActivity loginScreen(String option) {
        NewLoginOption options = open(NewLoginOption.class, new Intent());
        // Any option other than "Client" takes the employee login.
        options.findViewById(option.equals("Client") ? R.id.btnClientLogin : R.id.btnEmployeeLogin).performClick();
        return open(NewMainActivity.class, waitForStarted(options));
    }

    private static void type(NewMainActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUserId)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog has been shown, so waits comparing text never hit null;
        // otherwise "Title: message", e.g. "Status: UPD".
        return d == null ? "" : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    /** Taps a button of the latest dialog and lets its click run. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
    }

    @Test
    public void clientLoginOption_opensClientLogin() {
        NewLoginOption options = open(NewLoginOption.class, new Intent());
        options.findViewById(R.id.btnClientLogin).performClick();
        // The option is stored at tap time, before the login screen exists.
        assertEquals("Client", prefs().getString("LoginOption", null));
        NewMainActivity login = open(NewMainActivity.class, waitForStarted(options));
        assertEquals("CLIENT LOGIN", ((TextView) login.findViewById(R.id.txt)).getText().toString());
        // The option screen finishes once it has started the login screen.
        assertTrue(options.isFinishing());
    }

    @Test
    public void employeeOptionAndTracking() {
        NewLoginOption options = open(NewLoginOption.class, new Intent());
        options.findViewById(R.id.btnEmployeeLogin).performClick();
        assertEquals("Employee", prefs().getString("LoginOption", null));
        assertEquals(NewMainActivity.class.getName(), waitForStarted(options).getComponent().getClassName());

        options = open(NewLoginOption.class, new Intent());
        options.findViewById(R.id.btnTrackShipment).performClick();
        Intent track = waitForStarted(options);
        assertEquals(TarckingActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("LoginType", track.getStringExtra("fromPage"));
    }

    @Test
    public void employeeLogin_opensMenuAndKeepsLogin() {
        Intent next = logIn("Employee", "EMP001", "emp123");
        assertEquals(NewOptionsActivity.class.getName(), next.getComponent().getClassName());
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app);
        // checkType reports the stored user type as it is spelled in the app.
        assertEquals("Empolyee", db.checkType());
        assertEquals("EMP001 Ravi Kumar", db.GetEcode() + " " + db.GetUserName());
        assertEquals(1, db.ValidateUser("EMP001", "emp123").size());
        // For the employee, Results is "INS" and ShowWayBill is "0"; the client login below gets
        // "1".
        assertEquals("INS EMP001 0", prefs().getString("Results", null) + " " + prefs().getString("UserID", null)
                + " " + prefs().getString("ShowWayBill", null));
    }

    @Test
    public void clientLogin_opensDashboardWithBillFlag() {
        Intent next = logIn("Client", "CL001", "client123");
        assertEquals(ClientDashBoradActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Client", new DataBaseHandlerSelect(app).checkType());
        assertEquals("INS CL001 1", prefs().getString("Results", null) + " " + prefs().getString("UserID", null)
                + " " + prefs().getString("ShowWayBill", null));
    }

    @Test
    public void loginRefusals() {
        NewMainActivity login = loginScreen("Employee");
        // Empty fields are refused at once with a toast, so no wait is needed.
        type(login, "", "");
        assertEquals("Please Enter UserID.", ShadowToast.getTextOfLatestToast());
        type(login, "EMP001", "");
        assertEquals("Please Enter Password.", ShadowToast.getTextOfLatestToast());

        type(login, "EMP001", "wrong");
        // A wrong password is refused by the server as a "Status: " dialog, and no employee code
        // is stored.
        waitFor("the server's answer", () -> dialogText().equals("Status: Invalid UserID or Password."));
        assertEquals("", new DataBaseHandlerSelect(app).GetEcode());

        // EMP002 still has a packet without a status on yesterday's runsheet
        type(login, "EMP002", "emp456");
        waitFor("the runsheet answer", () -> "Your previous runsheet not closed unable to fetch data"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("Results", ""));
    }

    @Test
    public void serverDown_noFix_noPermission_eachTellsTheUser() {
        NewMainActivity login = loginScreen("Employee");
        // Stopped before the first login, so the request fails with an "Error: " dialog and the
        // wait dialog must be closed.
        server.stop();
        type(login, "EMP001", "emp123");
        waitFor("the error", () -> dialogText().startsWith("Error: "));
        assertFalse("wait dialog closed", waitDialogShowing());

        // With no location fix the same login ends in the location toast.
        noLocationFix();
        type(login, "EMP001", "emp123");
        waitFor("the location toast", () -> "Please Try Again, Unable to get your location"
                .equals(ShadowToast.getTextOfLatestToast()));

        denyLocation();
        type(login, "EMP001", "emp123");
        // The employee login asks for fine and coarse location, in that order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pauseWhileLoggingIn_keepsTheScreenUntilTheMenuOpens() {
        NewLoginOption options = open(NewLoginOption.class, new Intent());
        options.findViewById(R.id.btnEmployeeLogin).performClick();
        // A controller is kept so the test can pause and resume the login screen itself.
        ActivityController<NewMainActivity> login = Robolectric.buildActivity(NewMainActivity.class,
                waitForStarted(options)).setup();
        type(login.get(), "EMP001", "emp123");
        // A pause while the login is running must not finish the screen; after resume the menu is
        // started and only then does the login screen finish.
        login.pause();
        assertFalse(login.get().isFinishing());
        login.resume();
        assertEquals(NewOptionsActivity.class.getName(), waitForStarted(login.get()).getComponent().getClassName());
        assertTrue(login.get().isFinishing());
    }
}
