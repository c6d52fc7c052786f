/*
 * Applies a reminder time picked in the wheel dialog. When the time differs from the stored one,
 * it updates the activity's fields and label, saves the time, and reschedules the daily alarm
 * through NotificationHelper.
 */
package com.torvonix.android.zdcalendar;

import android.text.format.DateUtils;

import com.torvonix.android.zdcalendar.fragment.WheelTimePickerDialog;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ClockUtils;

final class NotifTimeSetListener implements WheelTimePickerDialog.OnTimeSetListener {
    final NotifSettingsActivity activity;

    NotifTimeSetListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(int hourOfDay, int minute) {
        // The time is stored as milliseconds after midnight. For example, 08:30 gives 8*3600000 +
        // 30*60000 = 30600000. The int factors are multiplied by long constants, so the arithmetic
        // is done in long.
        long time = (hourOfDay * DateUtils.HOUR_IN_MILLIS) + (minute * DateUtils.MINUTE_IN_MILLIS);
        // Picking the time that is already stored does nothing: no reschedule and no reset.
        if (time != GlobalPrefs.getAllDayEventTime(this.activity)) {
            this.activity.hour = hourOfDay;
            this.activity.minute = minute;
            this.activity.updateRemindTime();
            GlobalPrefs.setAllDayEventTime(this.activity, time);
            // If today's new notification time is still ahead, the last-notified time is reset to
            // 0. The isToday guard in showDailyNotif then lets today's notification post again at
            // the new time.
            if (CalendarUtils.getTodayMillis() > System.currentTimeMillis()) {
                GlobalPrefs.setMainNotifLastTime(this.activity, 0L);
            }
            // Rescheduling replaces the alarm's start with the newly saved time.
            NotificationHelper.scheduleDailyNotif(this.activity.getApplicationContext());
            ClockUtils.updateTimeZoneAsync(this.activity.getApplicationContext());
        }
    }
}
