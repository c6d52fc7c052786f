/*
 * Starts a sync through SyncManager with a SyncCallback holding this service, and uses the syncing
 * flag so onStartCommand skips starting another while one runs.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.zdclock.logic.impl.SyncManager;

public class EventSyncService extends Service {
    boolean syncing = false;
    
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    @Override
    public void onStart(Intent intent, int startId) {
        startSync();
    }


    private void startSync() {
        syncing = true;
        SyncManager.getInstance(this).sync(new SyncCallback(this));
    }

    // Marks the sync as finished and stops the service.
    void finishSync() {
        syncing = false;
        stopSelf();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!syncing) {
            startSync();
        }
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return START_STICKY;
    }

    
}
