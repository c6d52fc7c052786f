/*
 * Reports the result of binding a phone number to AuthCodeActivity. Loading stops in every case,
 * and error codes turn into toasts. On success it shows a toast, resets the saved request values
 * and closes the screen.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class BindPhoneCallback implements BindPhoneTask.BindPhoneListener {
	final AuthCodeActivity activity;

	BindPhoneCallback(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void onCancel() {
		activity.stopLoading();
	}

	public final void onError(int errorCode) {
		this.activity.stopLoading();
		// Codes without a case only stop loading. This list has 603 but no 630, unlike
		// AuthCodeSubmitCallback.
		switch (errorCode) {
		default:
			return;
		case -1:
			ViewUtils.showToast(this.activity,
					R.string.network_error_and_try_again);
			return;
		case 603:
			ViewUtils.showToast(this.activity, R.string.account_error);
			return;
		case 613:
			ViewUtils.showToast(this.activity, R.string.phone_registered);
			return;
		case 629:
			ViewUtils.showToast(this.activity,
					R.string.auth_code_invalid_and_reapply);
			return;
		// Here alone an error also closes the activity.
		case 633:
			ViewUtils.showToast(this.activity, R.string.phone_format_error);
			this.activity.finish();
			return;
		}
	}

	public final void onSuccess() {
		this.activity.stopLoading();
		ViewUtils.showToast(this.activity, R.string.bind_phone_success);
		// Sets RequestPhone and AuthSmsContent to null. SmsAuthManager reads these two values
		// before it binds, registers or starts listening.
		GlobalPrefs.putGlobalString(this.activity, "RequestPhone", null);
		GlobalPrefs.putGlobalString(this.activity, "AuthSmsContent", null);
		this.activity.finish();
	}
}
