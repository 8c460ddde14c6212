/*
 * Checks the client dashboard that a real client login opens: the header texts, the screen behind
 * each tile, the bill tile hidden for a client whose bills are not shown, and the logout and
 * back-press confirmations. Each test goes through LoginTest.logIn and opens the dashboard from
 * the intent the login screen started. The dashboard therefore runs against the preferences and
 * local rows that the login wrote. Dialog buttons are pressed through LoginTest.press, so their
 * click handlers have run before each assertion.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sipl.expressparcel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import sipl.expressparcel.Client.ChangePasswordActivity;
import sipl.expressparcel.Client.ClientBillActivity;
import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.Client.DeliveryActivity;
import sipl.expressparcel.Client.PendingActivity;
import sipl.expressparcel.Client.TarckingActivity;
import sipl.expressparcel.Client.UndeliveryActivity;
import sipl.expressparcel.newActivities.NewLoginOption;

/** Job 4: client dashboard. */
public class ClientDashboardTest extends AppHarness {

    /**
     * Goes through the option and login screens, so the dashboard is created only after the
     * client's login has been stored, as it would be for a user.
     */
    private static ClientDashBoradActivity dashboardOf(String user, String password) {
        return open(ClientDashBoradActivity.class, LoginTest.logIn("Client", user, password));
    }

    private static String text(ClientDashBoradActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboard_showsClientAndOpensTiles() {
        ClientDashBoradActivity d = dashboardOf("CL001", "client123");
        // The header joins the client name and the user ID with " / ", the same form the employee
        // menu shows.
        assertEquals("Sharma Textiles / CL001", text(d, R.id.tvUserID));
        assertEquals("1.0", text(d, R.id.tvBranch));
        // Compared with today's date in the same dd-MMM-yyyy pattern the dashboard writes.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(d, R.id.tvDate));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llnClientBill).getVisibility());

        // tiles and screens are parallel arrays: a click on tiles[i] must start screens[i], so a
        // new tile needs its screen at the same index.
        int[] tiles = {R.id.btnAwbNo, R.id.btnPending, R.id.btndeliverys, R.id.llnUndelivery, R.id.llnClientBill,
                R.id.llnChangePassword};
        Class<?>[] screens = {TarckingActivity.class, PendingActivity.class, DeliveryActivity.class,
                UndeliveryActivity.class, ClientBillActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            d.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent started by its own click.
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the tracking tile, at index 0, is checked for a fromPage extra, and here it
            // must be "ClientTracking".
            if (i == 0) {
                assertEquals("ClientTracking", next.getStringExtra("fromPage"));
            }
        }
    }

    @Test
    public void billTile_hiddenWhenNotShown() {
        // CL002's bills are not shown in the app (ShowBillInMobileApp=0)
        ClientDashBoradActivity d = dashboardOf("CL002", "client456");
        assertEquals(View.GONE, d.findViewById(R.id.llnClientBill).getVisibility());
    }

    @Test
    public void logoutClearsLogin_backAsksToExit() {
        Intent login = LoginTest.logIn("Client", "CL001", "client123");
        ClientDashBoradActivity d = open(ClientDashBoradActivity.class, login);
        d.findViewById(R.id.llnLogout).performClick();
        assertEquals("Logout Confirmation.: Logout From Application ?", LoginTest.dialogText());
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming logout leaves the LoginCredentials preferences with no keys at all, not just
        // blank values.
        assertTrue(app.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(NewLoginOption.class.getName(), waitForStarted(d).getComponent().getClassName());
        assertTrue(d.isFinishing());

        // Reuses the intent from the first login, so the back-press checks need no second trip
        // through the login screens.
        d = open(ClientDashBoradActivity.class, login);
        d.onBackPressed();
        assertEquals("Exit Confirmation: Exit From Application ?", LoginTest.dialogText());
        // The negative button leaves the dashboard running; only the positive button below makes
        // it finish.
        LoginTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isFinishing());
        d.onBackPressed();
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.isFinishing());
    }
}
