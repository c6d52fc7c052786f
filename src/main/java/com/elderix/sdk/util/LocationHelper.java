/*
 * Reads the passive provider's last cached location without requesting a new fix and returns
 * latitude and longitude as a two-element array. BatteryStatus and PowerState are plain holders of
 * a charging state and a level.
 */
package com.elderix.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationHelper {

    public enum PowerState {
        UNKNOWN,
        CHARGING,
        UNPLUGGED
    }

    public static final class BatteryStatus {
        public BatteryStatus(PowerState state, int level) {
            this.state = state;
            this.level = level;
        }
        public PowerState state;
        public int level;
    }

    /**
     * Returns null for a null context, when no fix is cached, or on any exception, such as a
     * SecurityException when location permission is missing.
     */
    public static double[] getLastKnownLocation(Context context) {
        double[] latlng = null;

        if (context != null) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location lastKnownLocation;
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

                if (lastKnownLocation != null) {
                    // Index 0 holds the latitude and index 1 the longitude.
                    latlng = new double[2];
                    latlng[0] = lastKnownLocation.getLatitude();
                    latlng[1] = lastKnownLocation.getLongitude();
                }
            } catch (final Exception e) {
            }
        }

        return latlng;
    }
}
