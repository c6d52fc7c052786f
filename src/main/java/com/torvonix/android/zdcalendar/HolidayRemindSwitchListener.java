/*
 * Handles the holiday reminder switch in notification settings. It shows a toast for the new state
 * and saves it through CalendarSettings. Unlike the other settings switches, it does not call
 * refreshSettings afterwards.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

/**
 * 节假日提醒开关
 */
final class HolidayRemindSwitchListener implements SlipSwitchListener {
    
    private final NotifSettingsActivity activity;

    HolidayRemindSwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(SlipSwitch slipSwitch, boolean isSection) {
        // The activity itself serves as the context for both the toast and the settings write.
        Context context = activity;
        if (isSection) {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.holiday_remind_enabled));
        } else {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.holiday_remind_disabled));
        }
        // This is the only step that persists the choice; the screen is not refreshed here.
        CalendarSettings.setHolidayRemindEnabled(context, isSection);
    }

}
