/*
 * Switches the date picker between lunar and Gregorian wheels when its switch flips, then redraws
 * the wheels from the stored date.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class SolarLunarSwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final DatePickerDialog owner;

    SolarLunarSwitchListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch sw, boolean isChecked) {
        owner.lunar = isChecked;
        owner.refreshWheels();
    }
}
