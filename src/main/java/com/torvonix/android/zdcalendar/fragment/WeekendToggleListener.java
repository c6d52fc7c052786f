/*
 * Tapping the weekend row flips the switch with animation; includeWeekend itself is written in
 * WeekendSwitchListener.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class WeekendToggleListener implements android.view.View.OnClickListener {

    final DateCalculationFragment fragment;

    WeekendToggleListener(DateCalculationFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.weekendSwitch.setCheckedAnimated(!fragment.weekendSwitch.isChecked());
    }

}
