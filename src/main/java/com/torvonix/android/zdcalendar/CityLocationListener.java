/*
 * Handles the result of a location request for the city search screen. On failure it shows the
 * fail text as the located city's name, stops locating and redraws the city list. On success it
 * starts a LocateTask for the fix.
 */
package com.torvonix.android.zdcalendar;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdclock.location.LocationCallback;

final class CityLocationListener implements LocationCallback {

    final CitySearchActivity activity;

    CityLocationListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        activity.locatedCity.setChineseName(activity.getString(R.string.locate_fail));
        activity.stopLocating();
        activity.cityAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onLocation(Location location) {
        CitySearchActivity.LocateTask task = activity.new LocateTask(location);

        // From Honeycomb on, plain execute runs tasks one after another, so the thread pool lets
        // this task run beside other tasks.
        if (CalendarConstants.sdkVersion >=
                Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
