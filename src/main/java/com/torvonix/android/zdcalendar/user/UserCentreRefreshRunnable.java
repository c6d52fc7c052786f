/*
 * Ends a sync on the user centre screen without a broadcast result, doing the receiver's cleanup
 * and refreshing sync info with false, as the receiver does for result 0.
 */
package com.torvonix.android.zdcalendar.user;

final class UserCentreRefreshRunnable implements Runnable {
	
	final UserCentreActivity activity;
	
	UserCentreRefreshRunnable(final UserCentreActivity activity) {
		this.activity = activity;
	}
	
    public final void run() {
       activity.uiHandler.removeCallbacks(activity.syncTimeoutTask);
       UserCentreActivity.hideProgress(activity);
       UserCentreActivity.resetSyncing(activity);
       activity.refreshLastSyncInfo(false);
    }
}
