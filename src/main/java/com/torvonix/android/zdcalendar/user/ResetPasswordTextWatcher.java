/*
 * Refreshes the password check icon on the reset password screen after each edit, passing it the
 * current text.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextWatcher;

final class ResetPasswordTextWatcher implements TextWatcher {
	
	final ResetPasswordActivity activity;
	
	ResetPasswordTextWatcher(final ResetPasswordActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
        ResetPasswordActivity.updatePasswordCheckIcon(activity, s);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
     * nothing.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
