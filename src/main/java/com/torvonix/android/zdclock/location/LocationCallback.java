package com.torvonix.android.zdclock.location;

import android.location.Location;

public interface LocationCallback {
    /**
     * Called when the request has successfully retrieved a location.
     * @param location the location retrieved
     */
    void onLocation(Location location);

    /**
     * Called when no location could be obtained, including when the request itself threw.
     */
    void onFailure();
}
