// Stand-in for com.google.android.gms.location.LocationSettingsStates of Google Play services: which
// location providers are usable, as carried in the result intent of a settings resolution. The system
// location settings screen that the stand-in's resolution opens returns no such states, so fromIntent
// gives null then, as the real call does for an intent without them.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

    static final String EXTRA_LOCATION_SETTINGS_STATES = "com.google.android.gms.location.LOCATION_SETTINGS_STATES";

    private final boolean mGpsUsable;
    private final boolean mNetworkLocationUsable;

    private LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        mGpsUsable = gpsUsable;
        mNetworkLocationUsable = networkLocationUsable;
    }

    /** Reads the states from the extra holding {gps usable, network location usable}, if any. */
    public static LocationSettingsStates fromIntent(Intent intent) {
        boolean[] usable = intent == null ? null : intent.getBooleanArrayExtra(EXTRA_LOCATION_SETTINGS_STATES);
        if (usable == null) {
            return null;
        }
        return new LocationSettingsStates(usable[0], usable[1]);
    }
}
