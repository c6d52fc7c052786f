package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Runs the cloud sync of calendars and events (DataProviders' event store) off the main thread.
 * A start while a sync runs asks for one more run once it ends; with no request left the service
 * stops. Each result goes out as the local broadcast SYNC_EVENTS with the extra syncResult (1 synced
 * or nothing to sync, 0 failed).
 */
public class CalendarSyncService extends Service {
    private boolean syncing;
    private boolean requested;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requested = true;
        if (!syncing) {
            startSync();
        }
        return START_NOT_STICKY;
    }

    final void startSync() {
        if (!requested) {
            syncing = false;
            stopSelf();
            return;
        }
        requested = false;
        syncing = true;
        new CalendarSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void showResult(Integer result) {
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        intent.putExtra("syncResult", result == null ? 0 : result.intValue());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
