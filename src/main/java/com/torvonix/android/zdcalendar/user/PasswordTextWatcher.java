/*
 * Reacts to password edits by updating the show/hide button and, in register mode, a right or
 * wrong validity icon. When the field is emptied, the icon is removed from the layout. The
 * show/hide button is removed only in register mode, so in login mode it stays visible even with
 * no text.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvonix.common.screen.InputValidator;
import com.torvonix.android.zdcalendar.R;

final class PasswordTextWatcher implements TextWatcher {
	final RegisterOrLoginFragment2 fragment;
	PasswordTextWatcher(RegisterOrLoginFragment2 fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		if(!TextUtils.isEmpty(editable)) {
			fragment.togglePwdButton.setVisibility(View.VISIBLE);
			// The validity icon only appears while registering; a login password is not checked
			// locally.
			if(fragment.registerFlag){
				fragment.passwordCheckIcon.setVisibility(View.VISIBLE);
				int resid = InputValidator.isValidPassword(editable.toString()) ? R.drawable.form_right : R.drawable.form_wrong;
				fragment.passwordCheckIcon.setBackgroundResource(resid);
			}
		} else if (fragment.passwordCheckIcon != null){
			fragment.passwordCheckIcon.setVisibility(View.GONE);
			if (fragment.registerFlag) {
				fragment.togglePwdButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int start,
			int before, int count) {
	}
}
