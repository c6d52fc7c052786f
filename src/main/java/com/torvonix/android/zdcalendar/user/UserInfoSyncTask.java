package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

/**
 * Attaches events to the activity's user in the background. It then saves the user and sends
 * refresh broadcasts on the main thread.
 */
final class UserInfoSyncTask extends AsyncTask {
	final UserInfoActivity activity;

	UserInfoSyncTask(UserInfoActivity paramUserInfoActivity) {
		this.activity = paramUserInfoActivity;
	}

	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return DataProviders.getEventDao(activity.getApplicationContext()).syncWithSession(activity.userInfo);
	}

	protected final void onPostExecute(Object paramObject) {
		Integer localInteger = (Integer) paramObject;
		this.activity.accountManager.save(this.activity.userInfo);

		// The sync action goes through LocalBroadcastManager and stays in this process. The two
		// live actions below use the activity's global sendBroadcast.
		Intent localIntent1 = new Intent(
				"com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		localIntent1.putExtra("syncResult", 1);
		LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(localIntent1);

		Intent localIntent2 = new Intent(
				"com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
		localIntent2.putExtra("form_alarm", true);
		this.activity.sendBroadcast(localIntent2);

		Intent localIntent3 = new Intent("com.torvonix.android.zdcalendar.LIVE_FRESH");
		this.activity.sendBroadcast(localIntent3);
		super.onPostExecute(localInteger);
	}
}
