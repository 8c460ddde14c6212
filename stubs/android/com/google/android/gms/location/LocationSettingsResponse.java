// Stand-in for com.google.android.gms.location.LocationSettingsResponse of Google Play services: the
// result of a successful SettingsClient.checkLocationSettings. The app reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
