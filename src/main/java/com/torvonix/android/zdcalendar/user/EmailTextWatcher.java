/*
 * Checks the account field as the user types, and refreshes its suggestions. In register mode,
 * non-empty text shows the email check icon as right or wrong. Otherwise the icon is hidden. Any
 * non-empty text also updates the autocomplete adapter.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvonix.common.screen.InputValidator;
import com.torvonix.android.zdcalendar.R;

final class EmailTextWatcher implements TextWatcher {
	final RegisterOrLoginFragment2 fragment;
	EmailTextWatcher(RegisterOrLoginFragment2 fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		if (!TextUtils.isEmpty(editable) && fragment.registerFlag) {
			fragment.emailCheckIcon.setVisibility(View.VISIBLE);
			int resid = InputValidator.isValidEmail(editable.toString()) ? R.drawable.form_right : R.drawable.form_wrong;
			fragment.emailCheckIcon.setBackgroundResource(resid);
		} else if (fragment.emailCheckIcon != null) {
			fragment.emailCheckIcon.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(editable)) {
			fragment.accountAdapter.updateSuggestions(editable.toString());
			// A threshold of 1 lets the dropdown open after a single typed character.
			fragment.accountInput.setThreshold(1);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int start,
			int before, int count) {
		
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int start, int before, int count) {
		
	}
}
