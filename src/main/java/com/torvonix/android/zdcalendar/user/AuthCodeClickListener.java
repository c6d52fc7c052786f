/*
 * Routes clicks on the auth-code screen to AuthCodeActivity by view id. Either recover button
 * requests a new code, send submits the typed code, submit_email submits the email, and other ids
 * are ignored.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class AuthCodeClickListener implements View.OnClickListener {
	final AuthCodeActivity activity;

	AuthCodeClickListener(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.recover:
		case R.id.register_recover:
			activity.requestAuthCode();
			return;
		case R.id.send:
			activity.submitAuthCode(activity.getAuthCodeInput());
			return;
		case R.id.submit_email:
		}
		// Only the submit_email case reaches this line, because it falls out of the switch while
		// every other case returns first.
		activity.submitEmail();
	}
}
