// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes of Google Play services:
// the status codes a failed SettingsClient.checkLocationSettings carries.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
