// Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase: the result of
// FirebaseInstanceId.getInstanceId, carrying the token made on the device.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
