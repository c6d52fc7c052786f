/*
 * Moves DatePickerFragment to the mode chosen on the switch and reports the new state.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class SolarLunarSwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final DatePickerFragment panel;

    SolarLunarSwitchListener(DatePickerFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch switchView, boolean isChecked) {
        // -1 marks a mode change rather than a wheel scroll.
        panel.wheelId = -1;
        // Read from the picker of the old mode before isLunar changes, so the current pick carries
        // over to the new picker.
        panel.date = panel.isLunar ?  panel.lunarPicker.getLunarDate() : panel.solarPicker.getDate();
        panel.isLunar = isChecked;
        panel.updatePickers(panel.isLunar);
        panel.notifyResult();
    }
}
