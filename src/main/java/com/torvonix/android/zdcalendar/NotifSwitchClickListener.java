/*
 * One click listener shared by the notification settings rows: it matches the clicked view's id
 * against four row layouts and inverts the matching SlipSwitch, so tapping anywhere on a row
 * toggles its switch. Clicks from any other view match no case and do nothing.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class NotifSwitchClickListener implements View.OnClickListener {

    final NotifSettingsActivity activity;
    final SlipSwitch festivalSwitch;
    final SlipSwitch horoscopeSwitch;

    final SlipSwitch allDaySwitch;
    final SlipSwitch holidaySwitch;

    NotifSwitchClickListener(NotifSettingsActivity activity, SlipSwitch festivalSwitch,
                             SlipSwitch horoscopeSwitch, SlipSwitch allDaySwitch,
                             SlipSwitch holidaySwitch) {
        this.activity = activity;
        this.festivalSwitch = festivalSwitch;
        this.horoscopeSwitch = horoscopeSwitch;
        this.allDaySwitch = allDaySwitch;
        this.holidaySwitch = holidaySwitch;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Each case flips one switch by passing the negation of isChecked, so each row id must
            // pair with the switch given in the matching constructor argument.
            case R.id.horoscope_notif_layout: {
                horoscopeSwitch.setChecked(!horoscopeSwitch.isChecked());
                break;
            }
            case R.id.festival_notif_layout: {
                festivalSwitch.setChecked(!festivalSwitch.isChecked());
                break;
            }
            case R.id.all_day_event_layout: {
                allDaySwitch.setChecked(!allDaySwitch.isChecked());
                break;
            }
            case R.id.holiday_remind_layout: {
                holidaySwitch.setChecked(!holidaySwitch.isChecked());
                break;
            }
        }
    }
}
