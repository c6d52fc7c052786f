/*
 * Handles the user-info request made from AuthCodeActivity. Every outcome first hides the
 * progress; success hands the account info to onUserInfoReceived, and errors are mapped to toasts.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.model.AccountInfo;

final class SendCodeCallback2 implements UserInfoCallback {
	final AuthCodeActivity activity;

	SendCodeCallback2(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		activity.dismissProgress();
	}

	@Override
	public void onError(int error) {
		activity.dismissProgress();
		// Codes 613, 630, 629 and -1 show a toast and keep the screen open; any code not listed
		// here shows nothing.
		switch (error) {
		case 613:
			ViewUtils.showToast(activity,
					R.string.phone_registered);
			break;
		case 630:
			ViewUtils.showToast(activity,
					R.string.request_frequently);
			break;
		case 629:
			ViewUtils.showToast(activity,
					R.string.auth_code_invalid_and_reapply);
			break;
		case 633:
			ViewUtils.showToast(activity,
					R.string.phone_format_error);
			// Only 633 also finishes the activity after its toast.
			activity.finish();
			break;
		case -1:
			ViewUtils.showToast(activity,
					R.string.network_error_and_try_again);
			break;
		}
	}

	@Override
	public void onSuccess(AccountInfo user) {
		activity.dismissProgress();
		AuthCodeActivity.onUserInfoReceived(activity, user);
	}
}
