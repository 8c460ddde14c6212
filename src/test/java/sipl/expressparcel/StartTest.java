/*
 * Tests the splash screen's start-up decisions. With no stored login the splash moves on to
 * NewLoginOption, and a stored login routes to the dashboard for its user type. restartBackend()
 * replaces the server's data with a seed file holding the access key and one app record, so each
 * case controls the version check. The splash is then shown to stop with a dialog, and start
 * nothing, in three cases: an update prompt, a blocked app, and no network.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.expressparcel.Client.ClientDashBoradActivity;
import sipl.expressparcel.backend.BackendServer;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewOptionsActivity;
import sipl.expressparcel.newActivities.NewSplash;

/** Job 1: start and version check. */
public class StartTest extends AppHarness {

    @Test
    public void freshInstall_reachesLoginOption() {
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(NewLoginOption.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedIn_opensDashboardByStoredType() {
        // logIn stores the user type, and the splash picks the client dashboard from it.
        LoginTest.logIn("Client", "CL001", "client123");
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        assertEquals(ClientDashBoradActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());

        // Logging in as an employee replaces the stored type, so the next splash goes to the
        // options menu.
        LoginTest.logIn("Employee", "EMP001", "emp123");
        splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        assertEquals(NewOptionsActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    /** Restarts the backend on its port with only the access key and this app record. */
    private void restartBackend(String appRecord) throws Exception {
        Path seed = Files.createTempFile("seed", ".txt");
        // The seed holds exactly two records: the app's own access key, so requests are still
        // accepted, and the app record under test.
        Files.write(seed, Arrays.asList("setting | AccessKey=" + ApplicationConfiguration.GetToken(), appRecord));
        // The old port is reused, so the restarted server answers at the address the app is
        // already using.
        int port = server.port();
        server.stop();
        System.setProperty("backend.seed", seed.toString());
        try {
            // The server reads backend.seed while it starts, so the property must be set before
            // this call.
            server = BackendServer.start(port);
        } finally {
            // Cleared in finally, so a failed start does not leave the property or the temp file
            // behind for later restarts.
            System.clearProperty("backend.seed");
            Files.delete(seed);
        }
    }

    @Test
    public void otherVersion_blockedApp_noConnection_stopTheStart() throws Exception {
        // An AndroidVersion of 1.1 brings the update prompt, while the 1.0 record below does not.
        restartBackend("app | AndroidVersion=1.1 | Allowed=1");
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        waitFor("the update prompt", () -> LoginTest.dialogText().startsWith(NewSplash.APP_UPDATE_TITLE));
        assertEquals("Update App!: New Version of App is available in Google Play Store. You are using an older "
                + "version of app!", LoginTest.dialogText());
        // Declining the update finishes the splash without starting any other screen.
        LoginTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With Allowed=0 the splash shows the record's Msg text in a status dialog.
        restartBackend("app | AndroidVersion=1.0 | Allowed=0 | Msg=Blocked: call your branch.");
        splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        waitFor("the server's message", () -> LoginTest.dialogText().equals("Status: Blocked: call your branch."));
        LoginTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With no active network, the connection error dialog is already showing when setup()
        // returns, so no wait is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        assertEquals("Connection Error.: Sorry,No Internet Connection!!\n Enable Internet and Try Again.",
                LoginTest.dialogText());
        // Running the main looper's pending tasks shows that no delayed step later starts another
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
