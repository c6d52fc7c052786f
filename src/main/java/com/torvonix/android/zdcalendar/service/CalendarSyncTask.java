/*
 * Runs the sync manager's sync in the background and gives its returned count to the owning
 * service on the main thread.
 */
package com.torvonix.android.zdcalendar.service;

import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

final class CalendarSyncTask extends
        AsyncTask<Object, Object, Integer> {
    private final CalendarSyncService service;

    CalendarSyncTask(CalendarSyncService service) {
        this.service = service;
    }

    @Override
    protected final Integer doInBackground(Object[] params) {
        return DataProviders.getSyncManager(this.service.getApplicationContext()).sync();
    }

    @Override
    protected final void onPostExecute(Integer result) {
        Integer count = result;
        this.service.showResult(count);

        // The count is shown before the service is asked to start syncing again.
        this.service.startSync();
    }
}
