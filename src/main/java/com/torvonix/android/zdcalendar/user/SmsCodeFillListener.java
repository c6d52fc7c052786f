package com.torvonix.android.zdcalendar.user;

final class SmsCodeFillListener implements SmsCodeObserver.SmsCodeListener {
	final AuthCodeActivity activity;

	SmsCodeFillListener(AuthCodeActivity paramAuthCodeActivity) {
		this.activity = paramAuthCodeActivity;
	}

	/**
	 * Shows the code in the input and then verifies it at once, with no user tap.
	 */
	public final void onCodeReceived(String paramString) {
		this.activity.authCodeInput.setText(paramString);
		activity.submitAuthCode(paramString);
	}
}
