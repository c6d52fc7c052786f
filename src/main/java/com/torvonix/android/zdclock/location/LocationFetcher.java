/*
 * Gives the process one location lookup object built from the application context, its preferences
 * and the system LocationManager. requestLocation stores the caller's callback, registers the
 * shared LocationUpdateListener with the GPS and network providers, answers at once from a last
 * known fix, then unregisters the listener. The listener reads callback and locationManager
 * straight from this object, so each requestLocation call redirects where later updates go.
 */
package com.torvonix.android.zdclock.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.torvonix.android.zdclock.prefs.AppPreferences;

public class LocationFetcher implements LocationRequester {
	LocationManager locationManager;
	LocationCallback callback;
	private LocationListener locationListener = new LocationUpdateListener(this);

	private Context context;

	private AppPreferences settings;

	private static volatile LocationFetcher instance;

	private LocationFetcher(Context context) {
		this.context = context.getApplicationContext();

		settings = AppPreferences.getInstance(this.context);

		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Double-checked locking on the volatile instance: only the first caller's context is used,
	 * and contexts passed later are ignored.
	 */
	public static LocationFetcher getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationFetcher.class) {
				if (instance == null) {
					instance = new LocationFetcher(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	private void stopUpdates() {
		try {
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {

		}
	}

	@Override
	public final void requestLocation(LocationCallback locationCallback) {
		Location location = null;
		try {
			this.callback = locationCallback;

			try {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0,
						locationListener);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						locationListener);
			} catch (Exception e) {
				// A registration failure is only printed, and the last-known lookup below still
				// runs.
				e.printStackTrace();
			}

			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			// The network provider is asked only when GPS is disabled or has no last fix.
			if (location == null && locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// An exception from the provider checks or last-known reads ends the request with
			// onFailure and unregisters the listener, and any other throwable does the same before
			// it propagates.
			e.printStackTrace();
			callback.onFailure();
			stopUpdates();
			return;
		} catch (Throwable t) {
			callback.onFailure();
			stopUpdates();
			throw t;
		}

		if (location != null) {
			callback.onLocation(location);
		} else {
			callback.onFailure();
		}
		stopUpdates();
	}
}
