/*
 * Backs up the account's data after binding. doInBackground runs the backup with the activity's
 * account info. onPostExecute then saves that info and sends a local sync-events broadcast
 * carrying the result, followed by two app-wide broadcasts.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.mapper.EventDataFactory;

final class SyncAfterBindTask extends AsyncTask<Void, Void, Integer> {
	final UserInfoActivity activity;

	SyncAfterBindTask(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The backup runs off the main thread, and its Integer result may be null, which is sent
		// on as 0.
		return EventDataFactory.getBackupLogic(
				activity.getApplicationContext()).backup(activity.accountInfo);
	}

	@Override
	protected void onPostExecute(Integer backupResult) {
		// The info is saved whatever backup returned; syncResult carries that result.
		activity.accountLogic.updateAccountInfo(activity.accountInfo);

		Intent intent = new Intent(
				"com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
		// 1 makes SyncEventsReceiver call refreshLastSyncInfo(true), 0 refreshLastSyncInfo(false).
		intent.putExtra("syncResult", backupResult == null ? 0 : backupResult.intValue());
		LocalBroadcastManager.getInstance(activity.getApplicationContext())
				.sendBroadcast(intent);

		// Unlike the first broadcast, this one and LIVE_FRESH go through the activity's
		// sendBroadcast, so they leave the process and can reach any registered receiver.
		Intent alarmIntent = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
		alarmIntent.putExtra("form_alarm", true);
		activity.sendBroadcast(alarmIntent);

		Intent liveFresh = new Intent("com.torvonix.android.zdcalendar.LIVE_FRESH");
		activity.sendBroadcast(liveFresh);

		super.onPostExecute(backupResult);
	}
}
