package com.torvonix.android.zdcalendar.user;

final class EnterPhoneRequestCallback implements
		PhoneRegisterTask.RegisterCallback {
	final EnterPhoneActivity activity;

	EnterPhoneRequestCallback(EnterPhoneActivity paramEnterPhoneActivity) {
		this.activity = paramEnterPhoneActivity;
	}

	public final void onCancel() {
		activity.stopLoading();
	}

	public final void onFailure() {
		activity.stopLoading();
	}

	/**
	 * Loading stops first, then the returned message is handed on to the auth code screen.
	 */
	public final void onSuccess(String paramString) {
		activity.stopLoading();
		this.activity.startAuthCodeActivity(paramString);
	}
}
