/*
 * Ends EnterPhoneActivity's loading state for every outcome of a code request. Only on success
 * does it pass the returned token to startAuthCodeActivity, which moves on to entering the code.
 */
package com.torvonix.android.zdcalendar.user;

final class EnterPhoneRequestCallback implements
		PhoneRegisterTask.RegisterCallback {
	final EnterPhoneActivity activity;

	EnterPhoneRequestCallback(EnterPhoneActivity activity) {
		this.activity = activity;
	}

	public final void onCancel() {
		activity.stopLoading();
	}

	public final void onFailure() {
		activity.stopLoading();
	}

	public final void onSuccess(String requestToken) {
		activity.stopLoading();
		this.activity.startAuthCodeActivity(requestToken);
	}
}
