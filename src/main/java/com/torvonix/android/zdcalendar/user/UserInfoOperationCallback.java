/*
 * Receives the result of a user info account operation, which may arrive off the main thread, and
 * posts it to the UI thread through UserInfoResultRunnable.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdclock.logic.RecordManager;

final class UserInfoOperationCallback implements RecordManager.AccountCallback {
	
	final UserInfoActivity activity;
	
	UserInfoOperationCallback(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onResult(final int result) {
        activity.runOnUiThread(new UserInfoResultRunnable(this, result));
    }
}
