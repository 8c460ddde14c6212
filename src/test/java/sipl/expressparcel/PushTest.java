/*
 * Tests that a pickup push becomes a notification whose tap leads to the pickup list. Two data
 * messages are fed straight into the messaging service. The test then finds the posted
 * notification by its text, fires its content intent, and checks the extras the intent carries.
 * Finally it opens the pickup list from that intent and waits for its rows.
 */
package sipl.expressparcel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sipl.expressparcel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.expressparcel.FirebaseCloudMessaging.MyFirebaseMessagingService;
import sipl.expressparcel.base.PickUpActivity;

/** Job 21: a pickup push message becomes a notification whose tap opens the pickup list. */
public class PushTest extends AppHarness {

    /**
     * The message carries data entries only, no notification payload. The third value ends up as
     * the REQUESTID extra of the tap intent, as the test below shows.
     */
    private static RemoteMessage message(String title, String body, String type) {
        Map<String, String> data = new HashMap<>();
        data.put("initiatetitle", title);
        data.put("initiatebody", body);
        data.put("initiateActivity", type);
        return new RemoteMessage(data);
    }

    @Test
    public void pickupPush_notificationOpensPickupList() throws Exception {
        // The test logs in first, so the pickup list that the tap opens has an employee session to
        // load rows for.
        loginEmployee();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("New pickup", "PR5001 at Andheri East", "PR5001"));
        service.onMessageReceived(message("New pickup", "PR5002", "PR5002"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Each message posts its own notification, so the second one does not replace the first.
        assertEquals(2, posted.size());
        // The first notification is found by its body text rather than by its position, so the
        // test does not depend on the order the shadow returns notifications in.
        Notification first = posted.stream().filter(n -> "PR5001 at Andheri East".equals(
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
        assertEquals("New pickup", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the PendingIntent starts the activity through the application, so the started
        // intent is read from the app's shadow.
        first.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PickUpActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("NOTIFICATION", tap.getStringExtra("FROMPAGE"));
        assertEquals("PR5001", tap.getStringExtra("REQUESTID"));
        PickUpActivity list = open(PickUpActivity.class, tap);
        RecyclerView rows = list.findViewById(R.id.recPickupList);
        // The list opened from the notification still loads both pending requests, not only
        // PR5001.
        waitFor("the pickup rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }
}
