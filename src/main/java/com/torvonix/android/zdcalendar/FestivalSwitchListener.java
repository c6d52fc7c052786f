/*
 * Handles the festival switch on the notification settings screen: it shows a toast for the new
 * state, saves the flag that showDailyNotif checks, then has the activity refresh its visibility.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class FestivalSwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final NotifSettingsActivity activity;

    FestivalSwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch slipButton, boolean isChecked) {
        if (isChecked) {
            // Unlike the other switch listeners, this one passes the application context to the
            // toast and to the preference write.
            ViewUtils.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.jieritixingyikaiqi));
        } else {
            ViewUtils.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.jieritixingyiguanbi));
        }
        GlobalPrefs.setFestivalNotify(this.activity.getApplicationContext(), isChecked);
        // Festival changes go through the same visibility refresh as the all-day and horoscope
        // switches.
        this.activity.updateAllDayVisibility();
    }
}
