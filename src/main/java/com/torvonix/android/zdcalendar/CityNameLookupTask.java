package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.weather.model.YahooCity;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;

/**
 * After an upgrade from a version that kept only the weather city's name: looks the name up in
 * the bundled city list ("englishName-chineseName-woeid"), makes the city found the current one
 * and refreshes its weather. A name not in the list changes nothing.
 */
final class CityNameLookupTask extends AsyncTask<String, Object, YahooCity> {
    private final Context context;

    CityNameLookupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected final YahooCity doInBackground(String... names) {
        String name = names[0];
        for (String entry : context.getResources().getStringArray(R.array.cities)) {
            YahooCity city = new YahooCity();
            city.parse(entry);
            String[] items = entry.split("-");
            for (String item : items) {
                if (item.equalsIgnoreCase(name)) {
                    return city;
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(YahooCity city) {
        if (city != null) {
            GlobalPrefs.setCurrentYahooCity(context, city);
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra(UpdateWeatherService.EXTRA_KEY_REFRESH_ACTION, 0);
            context.startService(intent);
        }
    }
}
