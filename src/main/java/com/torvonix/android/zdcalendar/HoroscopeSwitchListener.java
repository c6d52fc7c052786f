/*
 * Handles the horoscope switch: it shows a toast, clears the pending horoscope dialog flag when
 * the switch is turned on, saves the flag that showDailyNotif uses to load a daily horoscope, and
 * refreshes the activity.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class HoroscopeSwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final NotifSettingsActivity activity;

    HoroscopeSwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch slipButton, boolean isChecked) {
        if (isChecked) {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.horoscope_notif_enabled));
            // hideHoroscopeNotifDialog is called only while isShowHoroscopeNotifDialog still
            // reports true, and only when the switch is turned on.
            if (GlobalPrefs.isShowHoroscopeNotifDialog(this.activity)) {
                GlobalPrefs.hideHoroscopeNotifDialog(this.activity);
            }
        } else {
            ViewUtils.showToast(this.activity, this.activity.getResources().getString(R.string.horoscope_notif_disabled));
        }
        GlobalPrefs.setHoroscopeNotifEnabled(this.activity, isChecked);
        this.activity.updateAllDayVisibility();
    }
}
