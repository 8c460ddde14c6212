// Stand-in for io.fabric.sdk.android.Fabric, the crash-reporting SDK's start-up, whose server is not
// served here: starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
