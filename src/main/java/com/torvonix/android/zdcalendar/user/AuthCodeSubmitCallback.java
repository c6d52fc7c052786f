/*
 * Handles the result of checking an entered code in AuthCodeActivity. Every outcome first ends the
 * loading state, and errors become toasts. On success the user info goes to the activity's static
 * onRegisterSuccess.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class AuthCodeSubmitCallback implements
		VerifyAuthCodeTask.VerifyResultListener {

	AuthCodeSubmitCallback(AuthCodeActivity activity) {
		this.activity = activity;
	}

	final AuthCodeActivity activity;

	@Override
	public final void onCancel() {
		activity.stopLoading();
	}

	@Override
	public final void onError(int errorCode) {
		activity.stopLoading();
		// Codes without a case end loading and show nothing. -1 shows the network-error message.
		switch (errorCode) {
		default:
			return;
		case -1:
			ViewUtils.showToast(this.activity,
					R.string.network_error_and_try_again);
			return;
		case 613:
			ViewUtils.showToast(this.activity, R.string.phone_registered);
			return;
		case 629:
			ViewUtils.showToast(this.activity,
					R.string.auth_code_invalid_and_reapply);
			return;
		case 630:
			ViewUtils.showToast(this.activity, R.string.request_frequently);
			return;
		// This is the only error that also closes the activity, right after its toast.
		case 633:
			ViewUtils.showToast(this.activity, R.string.phone_format_error);
			this.activity.finish();
			return;
		}
	}

	@Override
	public final void onSuccess(UserInfo userInfo) {
		activity.stopLoading();
		AuthCodeActivity.onRegisterSuccess(activity, userInfo);
	}
}
