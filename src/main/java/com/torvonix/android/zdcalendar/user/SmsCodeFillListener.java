/*
 * Puts a code found in an SMS into AuthCodeActivity's input field and submits it at once, so the
 * user does not have to press send.
 */
package com.torvonix.android.zdcalendar.user;

final class SmsCodeFillListener implements SmsCodeObserver.SmsCodeListener {
	final AuthCodeActivity activity;

	SmsCodeFillListener(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void onCodeReceived(String code) {
		this.activity.authCodeInput.setText(code);
		activity.submitAuthCode(code);
	}
}
