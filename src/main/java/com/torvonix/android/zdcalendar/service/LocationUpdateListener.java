/*
 * Writes each received location into the given weather refresh task's location field; a failed
 * lookup leaves that field as it was.
 */
package com.torvonix.android.zdcalendar.service;

import android.location.Location;

import com.torvonix.android.zdclock.location.LocationCallback;

final class LocationUpdateListener implements LocationCallback {
    private final UpdateWeatherService.WeatherRefreshTask holder;

    LocationUpdateListener(UpdateWeatherService.WeatherRefreshTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onLocationReceived(Location location) {
        this.holder.location = location;
    }

    @Override
    public final void onLocationFailed() {
    }
}
