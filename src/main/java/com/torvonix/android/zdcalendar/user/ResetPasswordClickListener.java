/*
 * Routes clicks on the reset password screen: the send button starts the reset, and handle_pwd
 * toggles visibility by passing the negation of the current flag.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class ResetPasswordClickListener implements View.OnClickListener {
	
	final ResetPasswordActivity activity;
	
	ResetPasswordClickListener(final ResetPasswordActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// Clicks on any other view id are ignored.
		switch (view.getId()) {
		case R.id.send:
			ResetPasswordActivity.startResetPassword(activity);
			break;
		case R.id.handle_pwd:
			ResetPasswordActivity.updatePasswordVisible(activity, !activity.passwordVisible);
			break;
		}
	}
}
