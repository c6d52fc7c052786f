/*
 * When the interval field gains focus its cursor is shown and canHideKeyboard is re-armed; losing
 * focus changes nothing.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class IntervalFocusListener implements View.OnFocusChangeListener {

    final DateCalculationFragment fragment;
    IntervalFocusListener(DateCalculationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            DateCalculationFragment.canHideKeyboard = true;
            fragment.intervalText.setCursorVisible(true);
        }
    }
}
