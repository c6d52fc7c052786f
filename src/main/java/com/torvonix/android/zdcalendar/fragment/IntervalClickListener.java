/*
 * Tapping the interval field shows its cursor and re-arms canHideKeyboard, so the next tap
 * elsewhere hides the keyboard.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class IntervalClickListener implements android.view.View.OnClickListener {

    final DateCalculationFragment fragment;
    IntervalClickListener(DateCalculationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.intervalText.setCursorVisible(true);
        DateCalculationFragment.canHideKeyboard = true;
    }
}
