/*
 * Handles the all-day event switch on the notification settings screen: it shows a toast for the
 * new state, stores the state in GlobalPrefs, then has the activity refresh its visibility.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class AllDaySwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final NotifSettingsActivity activity;

    AllDaySwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch slipButton, boolean isChecked) {
        if (isChecked) {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.all_day_notif_enabled));
        } else {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.all_day_notif_disabled));
        }
        // The state is saved on every change, including one made through SwitchClickListener's row
        // click.
        GlobalPrefs.setAllDayEnabled(this.activity, isChecked);
        this.activity.updateAllDayVisibility();
    }
}
