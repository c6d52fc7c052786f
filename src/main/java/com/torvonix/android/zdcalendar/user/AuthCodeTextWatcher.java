package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextWatcher;

final class AuthCodeTextWatcher implements TextWatcher {
	final AuthCodeActivity activity;

	AuthCodeTextWatcher(AuthCodeActivity paramAuthCodeActivity) {
		this.activity = paramAuthCodeActivity;
	}

	/**
	 * Only afterTextChanged is forwarded, so the activity sees the finished edit. The other two
	 * hooks stay empty.
	 */
	public final void afterTextChanged(Editable paramEditable) {
		activity.onEmailTextChanged(paramEditable);
	}

	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}
