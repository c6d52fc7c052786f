/*
 * Background weather refresh run for a service. onPreExecute may request a location, and
 * doInBackground resolves a city from that location or from saved prefs, then fetches and stores
 * the current weather. onPostExecute broadcasts completion, shows toasts on a manual refresh and
 * stops the service. The location arrives through WeatherLocationListener, so doInBackground uses
 * it only if it was set before the field is read; otherwise the saved city is used.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class WeatherRefreshTask extends AsyncTask<Object, Object, Object> {

    private Service service;
    /**
     * Mode 1 marks a manual refresh, the only mode that shows toasts.
     */
    private int refreshMode;

    private boolean showMessage;

    private com.torvonix.android.weather.model.YahooCity weatherResult;
    private com.torvonix.android.weather.WeatherManager weatherManager;

    Location location;

    public WeatherRefreshTask(Service service, int refreshMode, boolean showMessage) {
        this.service = service;
        this.refreshMode = refreshMode;
        this.showMessage = showMessage;
        weatherManager = com.torvonix.android.weather.WeatherManager.getInstance();
    }

    private void showToast(int resId) {
        ViewUtils.showToast(service.getApplicationContext(), service.getApplicationContext().getResources().getString(resId));
    }

    private boolean isManualRefresh() {
        // A cancelled task never counts as manual, so it shows no toasts.
        return refreshMode == 1
                && !isCancelled();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        boolean loadOK = false;

        // With a location, the located city replaces the saved one; if no city is found, the task
        // returns false before fetching any weather.
        if (location != null) {
            weatherResult =
                com.torvonix.android.weather.api.CityLocator.locate(location.getLongitude(), location.getLatitude());
            if (weatherResult != null) {
                GlobalPrefs.setCurrentYahooCity(service, weatherResult);
            } else {
                return loadOK;
            }
        } else {
            weatherResult = GlobalPrefs.getYahooCity(service);
            // Without a location, a saved city that has no code leaves nothing to fetch, so the
            // task returns false.
            if (weatherResult.getCode() == null) {
                return loadOK;
            }
        }

        com.torvonix.android.weather.model.CurrentWeather weatherInfo = com.torvonix.android.weather.WeatherManager.getWeather(service,
                weatherResult.getCode());

        // Only a successful fetch overwrites the stored weather, so on failure the previous data
        // stays.
        if (weatherInfo != null) {
            loadOK = true;
            GlobalPrefs.setYahooWeather(service, weatherInfo);
        }

        return loadOK;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns a Boolean, so this cast holds.
        boolean loadOK = (Boolean) result;

        // 数据加载结束
        Intent dataRefreshIntent =
                new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH_FINISH");
        dataRefreshIntent.setPackage(service.getPackageName());
        service.sendBroadcast(dataRefreshIntent);

        Intent uiRefreshIntent =
                new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        uiRefreshIntent.putExtra("refreshState", 1);
        LocalBroadcastManager.getInstance(service).sendBroadcast(uiRefreshIntent);

        if (isManualRefresh()) {
            if (loadOK) {
                showToast(R.string.refreshed);
            } else {
                // On failure the toast tells apart a missing network from other errors.
                if (!NetworkUtils.isNetworkAvailable(service)) {
                    showToast(R.string.weather_fail_no_network);
                } else {
                    showToast(R.string.weather_fail_default_info);
                }
            }
        }

        // A cancelled task leaves the service running.
        if (!isCancelled()) {
            service.stopSelf();
        }
    }

	@Override
	protected final void onPreExecute() {
        if (isManualRefresh()) {
            showToast(R.string.refreshing);
        }

        weatherResult = null;

        if (showMessage) {
            LogicFactory.getLocationRequester(service).requestLocation(new WeatherLocationListener(this));
        }
    }
}
