// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase: a push message, carrying its
// data payload as a map of keys to values.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
