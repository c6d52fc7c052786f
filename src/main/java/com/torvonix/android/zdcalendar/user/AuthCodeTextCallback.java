/*
 * Receives an SMS code, writes it into the activity's code field and submits it at once, so the
 * user need not type or confirm it.
 */
package com.torvonix.android.zdcalendar.user;

final class AuthCodeTextCallback implements SmsCodeListener {
	final AuthCodeActivity activity;

	AuthCodeTextCallback(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCodeReceived(String code) {
		activity.codeEdit.setText(code);
		AuthCodeActivity.submitCode(activity, code);
	}
}
