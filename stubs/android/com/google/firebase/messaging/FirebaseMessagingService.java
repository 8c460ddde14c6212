// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase, whose push server is
// not served here: a plain Service that a subclass overrides onMessageReceived of; nothing binds to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
