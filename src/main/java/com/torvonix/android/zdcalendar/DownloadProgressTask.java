/*
 * Runs the update manager's blocking progress loop on a background thread, which keeps its
 * one-second sleeps off the UI thread.
 */
package com.torvonix.android.zdcalendar;

import android.os.AsyncTask;

final class DownloadProgressTask extends AsyncTask<Void, Void, Void> {
	final UpdateManager.UpdateCallback owner;
	DownloadProgressTask(UpdateManager.UpdateCallback callback) {
		owner = callback;
	}
	@Override
	protected Void doInBackground(Void... params) {
		owner.manager.runProgressLoop();
		return null;
	}
}
