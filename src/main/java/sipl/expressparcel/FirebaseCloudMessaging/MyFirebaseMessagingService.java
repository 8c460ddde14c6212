/*
 * Turns incoming Firebase data messages into status-bar notifications that open PickUpActivity.
 * onMessageReceived reads three keys from the data payload and passes them to sendNotification.
 * sendNotification builds the launch intent, wraps it in a one-shot PendingIntent and posts an
 * expandable notification. notificationId is per-instance state: it is seeded from the clock and
 * incremented after each post.
 */
package sipl.expressparcel.FirebaseCloudMessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sipl.expressparcel.R;

import java.util.Date;
import java.util.Map;

import sipl.expressparcel.base.PickUpActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Seconds since the epoch, taken modulo Integer.MAX_VALUE so the cast to int stays
     * non-negative; for example, 1,700,000,000 passes through unchanged.
     */
    int notificationId = (int) (((new Date()).getTime() / 1000L) % Integer.MAX_VALUE);

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any exception while reading the payload or posting is caught and printed, so a bad
        // message is dropped rather than crashing the service. A missing key passes null onward.
        if (remoteMessage != null) {
            try {
                Map<String, String> data = remoteMessage.getData();
                String title = data.get("initiatetitle");
                String body = data.get("initiatebody");
                String type = data.get("initiateActivity");
                sendNotification(title, body, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(String psTitle, String psBody, String moType) {
        Intent intent = new Intent(this, PickUpActivity.class);
        intent.putExtra("FROMPAGE", "NOTIFICATION");
        // The "initiateActivity" value from the payload travels under the REQUESTID extra.
        intent.putExtra("REQUESTID", moType);
        // A unique action makes each intent differ under Intent.filterEquals, so a new
        // PendingIntent does not match an earlier one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId , intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when it is tapped, while setOngoing(true) stops the
        // user from swiping it away.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentTitle(psTitle)
                .setTicker(psTitle)
                .setContentText(psBody)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(psTitle);
        bigStyle.bigText(psBody);
        notificationBuilder.setStyle(bigStyle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The post-increment gives the next message a new id, so earlier notifications are not
        // replaced.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }
}
