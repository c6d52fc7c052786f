/*
 * Receives a save result from the account logic and moves its handling to the main thread through
 * runOnUiThread, wrapped in a SaveResultRunnable.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdclock.logic.SaveCallback;

final class UserInfoSaveCallback implements SaveCallback {
	final UserInfoActivity activity;

	UserInfoSaveCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		activity.runOnUiThread(new SaveResultRunnable(this, result));
	}
}
