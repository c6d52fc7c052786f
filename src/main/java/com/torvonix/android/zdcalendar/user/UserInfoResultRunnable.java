/*
 * Runs on the UI thread to report a user info save result: 0 calls onSaveSucceeded, and any other
 * code shows a save-failed toast.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.R;

final class UserInfoResultRunnable implements Runnable {

	final UserInfoOperationCallback callback;
	final int result;
	
	UserInfoResultRunnable(UserInfoOperationCallback callback, int result) {
		this.callback = callback;
		this.result = result;
	}
	
	@Override
	public final void run() {
		if (result == 0) {
			UserInfoActivity.onSaveSucceeded(callback.activity);
		} else {
			callback.activity.showToast(R.string.save_user_info_failed);
		}
	}
}
