/*
 * Forwards the first location update from the system to the owning LocationFetcher's current
 * callback, then unregisters itself from the owner's LocationManager, whether or not the location
 * was null. Provider and status changes are ignored.
 */
package com.torvonix.android.zdclock.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
	final LocationFetcher owner;

	LocationUpdateListener(LocationFetcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			owner.callback.onLocation(location);
		}
		
		owner.locationManager.removeUpdates(this);
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {

	}
}
