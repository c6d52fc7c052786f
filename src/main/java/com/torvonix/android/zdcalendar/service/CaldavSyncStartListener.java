/*
 * Sync listener that ignores progress messages and, when a sync finishes, starts the held intent
 * through the application context.
 */
package com.torvonix.android.zdcalendar.service;

import android.content.Intent;

import com.torvonix.android.zdcalendar.sync.SyncListener;

final class CaldavSyncStartListener implements SyncListener {

    final CaldavSyncService syncService;
    final Intent syncIntent;

    CaldavSyncStartListener(CaldavSyncService syncService, Intent syncIntent) {
        this.syncService = syncService;
        this.syncIntent = syncIntent;
    }

    @Override
    public final void onProgress(String message) {}

    @Override
    public final void onSyncFinished(String authority, String accountName,
            String status, long lastSuccessfulSyncTime) {
        // Status and the last success time are not checked, so a failed sync also starts the
        // intent.
        syncService.getApplicationContext().startService(syncIntent);
    }
}
