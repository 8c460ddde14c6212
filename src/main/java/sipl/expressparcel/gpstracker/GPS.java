package sipl.expressparcel.gpstracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known coordinates from the platform location service. Each read asks again,
 * so a fix that arrives after construction is seen; 0.0 while no fix is known.
 */
public class GPS {

    private LocationManager locationManager;

    public GPS(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public double getLat() {
        Location location = getLastLocation();
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLng() {
        Location location = getLastLocation();
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * The GPS fix when there is one, else the network fix. Needs the location permission, which
     * the caller asks for before reading.
     */
    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
