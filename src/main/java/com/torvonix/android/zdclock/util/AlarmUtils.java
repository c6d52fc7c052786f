package com.torvonix.android.zdclock.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;

public final class AlarmUtils {
    /**
     * Arms the alert for a newly added clock when it rings before the alarm already armed, with
     * the same intent BaseAlarmScheduler uses, so that one replaces the other.
     */
    public static void scheduleAlarm(Clock clock, Context context) {
        if (clock == null || !clock.isActive()) {
            return;
        }
        long time = clock.getNextAlarmTime();
        AppPreferences prefs = AppPreferences.getInstance(context);
        long armed = prefs.getLastAlarmTime();
        if (time <= System.currentTimeMillis() || (armed > System.currentTimeMillis() && armed <= time)) {
            return;
        }
        Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_ALARM_ALERT");
        intent.putExtra("com.torvonix.android.zdclock.NextAlarmTime", time);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pi);
        prefs.setLastAlarmTime(time);
    }
}
