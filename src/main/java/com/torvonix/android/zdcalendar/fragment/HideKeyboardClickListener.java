/*
 * Hides the soft keyboard when the background layout is tapped, but only while the shared
 * canHideKeyboard flag is set. Clearing the flag and the interval cursor afterwards makes further
 * taps do nothing until IntervalClickListener or IntervalFocusListener sets the flag again.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements android.view.View.OnClickListener {
    final DateCalculationFragment fragment;
    HideKeyboardClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (DateCalculationFragment.canHideKeyboard) {
            View view = fragment.getActivity().findViewById(android.R.id.content);
            IBinder token = view.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) fragment.getActivity()
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.canHideKeyboard = false;
            fragment.intervalText.setCursorVisible(false);
        }
    }
}
