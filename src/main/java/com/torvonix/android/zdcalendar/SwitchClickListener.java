/*
 * Maps each notification settings row's view id to the SlipSwitch it controls. The four switches
 * are handed over at construction, and a click flips the matching one with setCheckedAnimated.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.view.SlipSwitch;

/**
 * 点击设置项时切换对应的开关
 */
final class SwitchClickListener implements View.OnClickListener {
    final SlipSwitch festivalSwitch;
    final SlipSwitch horoscopeSwitch;
    final SlipSwitch allDaySwitch;
    final SlipSwitch holidaySwitch;
    final NotifSettingsActivity activity;

    /**
     * The switch arguments must match the rows: festivalSwitch to festival_notif_layout,
     * horoscopeSwitch to horoscope_notif_layout, allDaySwitch to all_day_event_layout, and
     * holidaySwitch to holiday_remind_layout.
     */
    SwitchClickListener(NotifSettingsActivity activity, SlipSwitch festivalSwitch, SlipSwitch horoscopeSwitch, SlipSwitch allDaySwitch, SlipSwitch holidaySwitch) {
        this.activity = activity;
        this.festivalSwitch = festivalSwitch;
        this.horoscopeSwitch = horoscopeSwitch;
        this.allDaySwitch = allDaySwitch;
        this.holidaySwitch = holidaySwitch;
    }

    @Override
    public final void onClick(View view) {
        // Each case reads the current state and sets its inverse, so a row click behaves like a
        // tap on the switch. Ids outside the four cases are ignored.
        switch (view.getId()) {
            case R.id.festival_notif_layout: {
                this.festivalSwitch.setCheckedAnimated(!this.festivalSwitch.isChecked());
                return;
            }
            case R.id.horoscope_notif_layout: {
                this.horoscopeSwitch.setCheckedAnimated(!this.horoscopeSwitch.isChecked());
                return;
            }
            case R.id.all_day_event_layout: {
                this.allDaySwitch.setCheckedAnimated(!this.allDaySwitch.isChecked());
                return;
            }
            case R.id.holiday_remind_layout: {
                // The last case has no return and simply leaves the switch statement.
                this.holidaySwitch.setCheckedAnimated(!this.holidaySwitch.isChecked());
            }
        }
    }
}
