/*
 * Loads the daily horoscope for the detail screen's birthday off the main thread and swaps a
 * loading indicator for the result. onPreExecute hides the astrology layout and shows the spinner.
 * doInBackground maps the birthday to a constellation index and fetches that index's horoscope.
 * onPostExecute and onCancelled both hide the spinner, but only onPostExecute passes the result to
 * showAstrology.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.zdcalendar.util.Horoscope;

final class AstrologyLoadTask extends AsyncTask<Object, Object, Object> {

    final BirthdayEventDetailActivity activity;

    AstrologyLoadTask(BirthdayEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // Runs on a worker thread, so it reads only activity.birthday and the application context,
        // not any view.
        int index = Horoscope.getConstellationIndex(activity.birthday);

        return Horoscope.getDailyHoroscopeByIndex(activity.getApplicationContext(), index);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.findViewById(R.id.astrology_loading).setVisibility(View.GONE);

    }

    @Override
    protected void onPostExecute(Object o) {

        Horoscope.DailyHoroscope result = (Horoscope.DailyHoroscope)o;
        activity.findViewById(R.id.astrology_loading).setVisibility(View.GONE);
        BirthdayEventDetailActivity.showAstrology(activity, result);
    }

    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.astrology_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.astrology_loading).setVisibility(View.VISIBLE);
    }
}
