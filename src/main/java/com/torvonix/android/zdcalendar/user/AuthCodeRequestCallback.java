/*
 * Receives the outcome of a code request made from AuthCodeActivity and always ends the activity's
 * loading state. Only on success does it store the returned token in msgContent and start the
 * countdown.
 */
package com.torvonix.android.zdcalendar.user;

final class AuthCodeRequestCallback implements
		PhoneRegisterTask.RegisterCallback {
	final AuthCodeActivity activity;

	AuthCodeRequestCallback(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void onCancel() {
		activity.stopLoading();
	}

	public final void onFailure() {
		activity.stopLoading();
	}

	public final void onSuccess(String requestToken) {
		activity.msgContent = requestToken;
		activity.stopLoading();
		activity.startCountdown();
	}
}
