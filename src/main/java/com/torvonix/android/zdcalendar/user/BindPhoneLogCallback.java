/*
 * Listener for binds that SmsAuthManager starts from an intercepted SMS, with no screen to update.
 * Cancel and error are only logged. Success sets the saved request values to null and posts a
 * notification, both through the manager's context.
 */
package com.torvonix.android.zdcalendar.user;

import android.util.Log;

import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class BindPhoneLogCallback implements BindPhoneTask.BindPhoneListener {
	final SmsAuthManager manager;

	BindPhoneLogCallback(SmsAuthManager manager) {
		this.manager = manager;
	}

	public final void onCancel() {
		Log.e("test", "onCancelled");
	}

	public final void onError(int errorCode) {
		Log.e("test", "errorCode");
	}

	public final void onSuccess() {
		GlobalPrefs.putGlobalString(this.manager.context, "RequestPhone", null);
		GlobalPrefs.putGlobalString(this.manager.context, "AuthSmsContent",
				null);
		NotificationHelper.showPhoneBoundNotif(this.manager.context);
		Log.e("test", "onSucceed");
	}
}
