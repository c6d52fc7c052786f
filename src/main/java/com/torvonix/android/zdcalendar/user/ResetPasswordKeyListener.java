/*
 * Starts the password reset when Enter is released in the watched view. Acting only on key up
 * means one press triggers it once.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.KeyEvent;
import android.view.View;

final class ResetPasswordKeyListener implements View.OnKeyListener {
	
	final ResetPasswordActivity activity;
	
	ResetPasswordKeyListener(final ResetPasswordActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			ResetPasswordActivity.startResetPassword(activity);
		}
		// Returning false leaves the key event to normal handling.
		return false;
	}
}
