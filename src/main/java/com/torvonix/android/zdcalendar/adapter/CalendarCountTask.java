package com.torvonix.android.zdcalendar.adapter;

import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

import java.util.Map;

/**
 * Counts the active events of each calendar off the main thread, then hands the counts to the
 * side bar's calendar grid and lets it load again.
 */
final class CalendarCountTask extends AsyncTask<Void, Void, Map<String, Integer>> {
    private final CalendarGridAdapter adapter;

    CalendarCountTask(CalendarGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Map<String, Integer> doInBackground(Void... params) {
        return DataProviders.getClockStore(adapter.getContext()).getCountsByCalendar();
    }

    @Override
    protected final void onPostExecute(Map<String, Integer> counts) {
        adapter.eventCounts = counts;
        adapter.loading = false;
        adapter.notifyDataSetChanged();
    }
}
