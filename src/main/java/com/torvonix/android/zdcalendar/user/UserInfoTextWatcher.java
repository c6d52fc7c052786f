/*
 * Passes the nickname field's text to UserInfoActivity.onNickNameChanged after each edit.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextWatcher;

final class UserInfoTextWatcher implements TextWatcher {

	private final UserInfoActivity activity;
	
	UserInfoTextWatcher(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
    /**
     * The before and during callbacks are empty, because only the text after the change is used.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        UserInfoActivity.onNickNameChanged(activity, s);
    }
}
