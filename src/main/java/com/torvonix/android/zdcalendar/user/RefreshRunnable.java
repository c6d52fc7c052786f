/*
 * Ends a sync on UserCentreActivity: it stops the syncing state, refreshes the sync time and then
 * the sync data, and finally reports the finish with false.
 */
package com.torvonix.android.zdcalendar.user;

final class RefreshRunnable implements Runnable {
	final UserCentreActivity activity;

	RefreshRunnable(UserCentreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopSyncing();
		activity.refreshSyncTime();
		activity.refreshSyncData();
		activity.onSyncFinished(false);
	}
}
