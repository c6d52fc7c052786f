package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

/**
 * Refreshes the weather of the chosen city (or of the located one when autoLocation is set).
 * Extras: EXTRA_KEY_REFRESH_ACTION 0 = automatic (silent), 1 = asked for by the user (toasts);
 * clearCache drops the stored weather first (the city was switched). A new request cancels the
 * running one; the task stops the service when it ends uncancelled.
 */
public class UpdateWeatherService extends Service {
    public static final String EXTRA_KEY_REFRESH_ACTION = "com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION";

    private WeatherRefreshTask task;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = 0;
        boolean autoLocation = false;
        if (intent != null) {
            action = intent.getIntExtra(EXTRA_KEY_REFRESH_ACTION, 0);
            autoLocation = intent.getBooleanExtra("autoLocation", false);
            if (intent.getBooleanExtra("clearCache", false)) {
                GlobalPrefs.setYahooWeather(this, null);
            }
        }
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = new WeatherRefreshTask(this, action, autoLocation);
        task.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
