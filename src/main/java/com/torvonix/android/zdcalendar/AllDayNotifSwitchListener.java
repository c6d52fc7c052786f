/*
 * Handles the all-day event notification switch on the notification settings screen. It shows a
 * toast for the new state, saves that state through CalendarSettings, and then asks the owning
 * activity to refresh.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

/** 全天事件提醒开关 **/
final class AllDayNotifSwitchListener implements SlipSwitchListener {

    private final NotifSettingsActivity activity;
    
    AllDayNotifSwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(SlipSwitch slipSwitch, boolean isSection) {
        Context context = activity;
        if (isSection) {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.all_day_notif_enabled));
        } else {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.all_day_notif_disabled));
        } 

        // The value is saved after the toast; isSection true means all-day notifications are
        // enabled.
        CalendarSettings.setAllDayNotifEnabled(context, isSection);
        // Refresh runs only after the new value is stored, so the screen can show the updated
        // setting.
        activity.refreshSettings();
    }

}
