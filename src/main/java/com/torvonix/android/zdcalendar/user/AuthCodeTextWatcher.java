/*
 * Passes each finished edit of the watched field to AuthCodeActivity.onEmailTextChanged. The
 * before and during hooks are empty, so only the final Editable is reported.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextWatcher;

final class AuthCodeTextWatcher implements TextWatcher {
	final AuthCodeActivity activity;

	AuthCodeTextWatcher(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {
		activity.onEmailTextChanged(s);
	}

	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
	}
}
