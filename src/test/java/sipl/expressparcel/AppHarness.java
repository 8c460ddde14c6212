package sipl.expressparcel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sipl.expressparcel.backend.BackendServer;
import sipl.expressparcel.configuration.ApplicationConfiguration;
import sipl.expressparcel.newActivities.NewOptionsActivity;

/**
 * What every job test shares: the backend replacement started fresh on the port the app's setting names,
 * the permissions a user grants, a location fix, and a bounded wait that runs the main looper while
 * Volley answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        System.setProperty("http.keepAlive", "false");
        server = BackendServer.start(URI.create(ApplicationConfiguration.SERVER).getPort());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.877);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device has no location fix yet, as after a fresh boot. */
    protected void noLocationFix() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    /** The user takes the location permission back, so the last-location task fails. */
    protected void denyLocation() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Whether a "please wait" dialog is still up. */
    protected static boolean waitDialogShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, and returns that intent. */
    protected static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity that an intent starts, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs EMP001 in as a user does (Employee login, then NewMainActivity) and returns the menu reached. */
    protected static NewOptionsActivity loginEmployee() {
        return open(NewOptionsActivity.class, LoginTest.logIn("Employee", "EMP001", "emp123"));
    }

    /** Logs CL001 in as a user does (LoginTest.logIn), taps a dashboard tile and returns the screen it opens. */
    protected static <T extends Activity> T clientScreen(int tile, Class<T> type) {
        Activity dashboard = open(sipl.expressparcel.Client.ClientDashBoradActivity.class,
                LoginTest.logIn("Client", "CL001", "client123"));
        dashboard.findViewById(tile).performClick();
        return open(type, waitForStarted(dashboard));
    }
}
