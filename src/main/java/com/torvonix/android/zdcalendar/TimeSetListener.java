/*
 * Applies a newly picked daily notification time: it converts hour and minute to a millisecond
 * offset within the day, stores it, updates the activity's display and reschedules the daily
 * notification.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.fragment.OnTimeSetListener;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.util.CommonUtil;

final class TimeSetListener implements OnTimeSetListener {

    final NotifSettingsActivity activity;

    TimeSetListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(int hourOfDay, int minute) {
        // The long literals keep the math in long; e.g. 7:30 gives 7*3600000 + 30*60000 = 27000000
        // ms.
        long progressMs = hourOfDay * 3600000L + minute * 60000L;
        // An unchanged time returns before anything is saved or rescheduled.
        if (progressMs == CalendarSettings.getDailyNotifTime(activity)) {
            return;
        }
        activity.notifHour = hourOfDay;
        activity.notifMinute = minute;
        activity.refreshNotifTime();
        CalendarSettings.setDailyNotifTime(activity, progressMs);

        activity.getApplicationContext();
        long lastNotifTime = CommonUtil.getLastNotifTime();
        // A last-notification time later than now is reset to 0 before rescheduling.
        if (lastNotifTime > System.currentTimeMillis()) {
            CalendarSettings.setLastNotifTime(activity, 0);
        }

        NotificationHelper.scheduleDailyNotif(activity.getApplicationContext());
        ClockUtils.updateTimeZoneAsync(activity.getApplicationContext());
    }
}
