/*
 * Runs the fragment's date calculation on click, then, if the shared static keyboardHideEnabled
 * flag is set, hides the soft keyboard, clears the flag and hides the interval field's cursor.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CalculateClickListener implements View.OnClickListener {
	final DateCalculationFragment fragment;

	CalculateClickListener(DateCalculationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The calculation runs before the keyboard check, so it happens on every click even when
		// the keyboard was already hidden.
		fragment.calculate();
		if (DateCalculationFragment.keyboardHideEnabled) {
			View view = fragment.getActivity().findViewById(android.R.id.content);
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			DateCalculationFragment.keyboardHideEnabled = false;
			fragment.intervalText.setCursorVisible(false);
		}
	}
}
