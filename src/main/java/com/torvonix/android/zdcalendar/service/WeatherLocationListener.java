/*
 * Location callback that stores a received fix in the weather task's location field.
 * doInBackground reads that field to pick a located city over the saved one, and failures are
 * ignored.
 */
package com.torvonix.android.zdcalendar.service;

import android.location.Location;

import com.torvonix.android.zdclock.location.LocationCallback;

final class WeatherLocationListener implements LocationCallback {

    final WeatherRefreshTask task;

    WeatherLocationListener(WeatherRefreshTask task) {
        this.task = task;
    }

    @Override
    public final void onLocation(Location location) {
        task.location = location;
    }

    @Override
    public final void onFailure() {}
}
