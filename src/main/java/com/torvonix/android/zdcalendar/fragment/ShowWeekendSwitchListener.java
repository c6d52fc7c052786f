/*
 * Click handler that does nothing but dismiss the soft keyboard. When the shared static
 * keyboardHideEnabled flag is set, it hides the keyboard from the content view's window, clears
 * the flag and hides the interval field's cursor.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowWeekendSwitchListener implements View.OnClickListener {
	final DateCalculationFragment fragment;

	ShowWeekendSwitchListener(DateCalculationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (DateCalculationFragment.keyboardHideEnabled) {
			View view = fragment.getActivity().findViewById(android.R.id.content);
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Clearing the static flag means later clicks here or on the other listeners skip the
			// hide until it is set again.
			DateCalculationFragment.keyboardHideEnabled = false;
			fragment.intervalText.setCursorVisible(false);
		}
	}
}
