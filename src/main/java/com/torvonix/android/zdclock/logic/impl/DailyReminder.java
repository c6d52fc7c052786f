/*
 * Schedules one wake-up broadcast for the next 20:30, with the REMIND_ADD action in the app's
 * category. AlarmManager.set fires only once, so each later reminder needs another reset call.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.Resettable;

import java.util.Calendar;

public final class DailyReminder implements Resettable {

    private Context context;
    private int hour = 20;
    private int minute = 30;
    /**
     * Time of day in ms, built from the two fields above: 20*3600000 + 30*60000 = 73800000.
     */
    private long triggerMillis = hour * 60 * 60 * 1000L + minute * 60 * 1000L;

	private static Resettable instance;

    private DailyReminder(final Context context) {
        this.context = context;
    }

    static Resettable getInstance(final Context context) {
    	if (instance == null) {
    		instance = new DailyReminder(context.getApplicationContext());
    	}
    	return instance;
    }

    @Override
    public final void reset() {
        Calendar calendar = Calendar.getInstance();

        // Once today's reminder time has passed, schedule it for tomorrow.
        long timeMillis = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000L
                + calendar.get(Calendar.MINUTE) * 60 * 1000L;
        // Example: at 20:30 or later the date moves to tomorrow before the time is set to 20:30;
        // at 20:29 (73740000 ms) it stays today.
        if (timeMillis >= triggerMillis) {
            calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.clear(Calendar.SECOND);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.addCategory("com.torvonix.android.zdclock.CATEGORY");
        intent.setAction("com.torvonix.android.zdclock.REMIND_ADD");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so each reset
        // replaces the pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);
    }
}
