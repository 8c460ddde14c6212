// Stand-in for com.crashlytics.android.Crashlytics, the crash-reporting kit handed to Fabric.with,
// whose server is not served here: it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
