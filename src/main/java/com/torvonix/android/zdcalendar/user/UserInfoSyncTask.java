/*
 * Syncs the account data of UserInfoActivity's userInfo in the background. Then, on the UI thread,
 * it saves that user info through the activity's account manager and sends three broadcasts
 * telling events and clock displays to refresh. The value returned by doInBackground is not
 * examined, so the save and the broadcasts happen whatever the sync returned.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

final class UserInfoSyncTask extends AsyncTask {
	final UserInfoActivity activity;

	UserInfoSyncTask(UserInfoActivity activity) {
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] params) {
		return DataProviders.getSyncManager(activity.getApplicationContext()).syncWithSession(activity.userInfo);
	}

	protected final void onPostExecute(Object result) {
		this.activity.accountManager.save(this.activity.userInfo);

		Intent syncIntent = new Intent(
				"com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		// syncResult is always 1 here, whatever the sync returned. Only this broadcast is local;
		// the two below go through the activity's sendBroadcast, so any receiver registered for
		// their actions gets them.
		syncIntent.putExtra("syncResult", 1);
		LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(syncIntent);

		Intent liveClockIntent = new Intent(
				"com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
		liveClockIntent.putExtra("form_alarm", true);
		this.activity.sendBroadcast(liveClockIntent);

		this.activity.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.LIVE_FRESH"));
		super.onPostExecute(result);
	}
}
