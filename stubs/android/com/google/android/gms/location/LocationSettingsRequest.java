// Stand-in for com.google.android.gms.location.LocationSettingsRequest of Google Play services: the
// location requests (and whether Bluetooth scanning is needed) that SettingsClient checks settings for.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> mLocationRequests;
    private final boolean mNeedBle;

    private LocationSettingsRequest(List<LocationRequest> locationRequests, boolean needBle) {
        mLocationRequests = locationRequests;
        mNeedBle = needBle;
    }

    public static final class Builder {
        private final List<LocationRequest> mLocationRequests = new ArrayList<>();
        private boolean mNeedBle;

        public Builder addLocationRequest(LocationRequest request) {
            mLocationRequests.add(request);
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            mNeedBle = needBle;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(mLocationRequests), mNeedBle);
        }
    }
}
