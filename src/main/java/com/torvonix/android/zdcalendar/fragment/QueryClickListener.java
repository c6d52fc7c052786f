/*
 * Runs the date calculation when the query button is clicked, then hides the soft keyboard if the
 * shared flag allows.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class QueryClickListener implements android.view.View.OnClickListener {
    final DateCalculationFragment fragment;
    QueryClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The calculation runs whatever the flag's value. calculate() may rewrite the interval
        // text; for example, an empty field becomes "0".
        fragment.calculate();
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
