/*
 * Handles the holiday reminder switch: it shows a toast for the new state and stores the state in
 * GlobalPrefs.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class HolidaySwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final NotifSettingsActivity activity;

    HolidaySwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch slipButton, boolean isChecked) {
        if (isChecked) {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.holiday_remind_enabled));
        } else {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.holiday_remind_disabled));
        }
        // Unlike the festival, horoscope and all-day listeners, this one does not call
        // updateAllDayVisibility after saving.
        GlobalPrefs.setHolidayRemindEnabled(this.activity, isChecked);
    }
}
