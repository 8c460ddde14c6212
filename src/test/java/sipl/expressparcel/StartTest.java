package sipl.expressparcel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.expressparcel.newActivities.NewLoginOption;
import sipl.expressparcel.newActivities.NewSplash;

/** Job 1: start and version check. */
public class StartTest extends AppHarness {

    @Test
    public void freshInstall_reachesLoginOption() {
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(NewLoginOption.class.getName(), next.getComponent().getClassName());
    }
}
