/*
 * Handles clicks on the submit area and on the password show/hide button, ignoring both while a
 * request is in flight.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class LoginClickListener implements View.OnClickListener {
	final RegisterOrLoginFragment2 fragment;

	LoginClickListener(RegisterOrLoginFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// loading is true from the task's onPreExecute until onCancelled or onPostExecute, so
		// repeated taps start no second request.
		if (fragment.loading) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.login_layout:
			RegisterOrLoginFragment2.submit(fragment);
			break;
		case R.id.handle_pwd:
			// passwordVisible holds the current visibility, so this flips it.
			fragment.setPasswordVisible(!fragment.passwordVisible);
			break;
		}
	}
}
