/*
 * Ends a sync on the user centre screen when a SYNC_EVENTS broadcast arrives. It hides progress,
 * clears the syncing state, cancels the pending timeout task and refreshes the last sync info.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class SyncEventsReceiver extends BroadcastReceiver {

	private final UserCentreActivity activity;
	
	SyncEventsReceiver(final UserCentreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.torvonix.android.zdcalendar.action.SYNC_EVENTS")) {
			UserCentreActivity.hideProgress(activity);
			UserCentreActivity.resetSyncing(activity);
			// Removing the timeout stops it from running its own cleanup after the real result has
			// arrived.
			activity.uiHandler.removeCallbacks(activity.syncTimeoutTask);
			int result = intent.getIntExtra("syncResult", -1);
			// Only results 1 and 0 refresh the info; a missing extra gives -1 and skips the
			// refresh.
			if (result == 1) {
				activity.refreshLastSyncInfo(true);
			} else if (result == 0) {
				activity.refreshLastSyncInfo(false);
			}
		}
	}
}
