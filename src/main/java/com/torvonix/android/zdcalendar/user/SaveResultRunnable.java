/*
 * Shows the outcome of a user-info save on the main thread: result 0 calls onSaveSuccess on the
 * owner's activity, and any other value shows the save_user_info_failed toast.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.R;

final class SaveResultRunnable implements Runnable {
	final UserInfoSaveCallback owner;
	final int resultCode;

	SaveResultRunnable(UserInfoSaveCallback owner, int resultCode) {
		this.owner = owner;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		if (resultCode == 0) {
			owner.activity.onSaveSuccess();
		} else {
			UserInfoActivity.showToast(owner.activity,
					R.string.save_user_info_failed);
		}
	}
}
