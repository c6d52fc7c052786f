/*
 * Runs the calendar handler's scheduleUpcomingAlarms on an IntentService worker thread, then arms
 * a wakeup alarm that runs the service again 30 days later. startIfNotRunning reads the static
 * running flag, which is true only while onHandleIntent runs, and skips the start request during a
 * run.
 */
package com.torvonix.android.zdcalendar.event;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

/**
 * 
 * 定时更新事件的闹钟设置
 * 
 */
public final class ScheduleAlarmTask {

	public static void startIfNotRunning(Context context) {
		if (!ScheduleAlarmService.isRunning()) {
			Intent intent = new Intent(context, ScheduleAlarmService.class);
			context.startService(intent);
		}
	}

	public static class ScheduleAlarmService extends IntentService {

		private static boolean running;

		public ScheduleAlarmService() {
			super("ScheduleAlarmService");
		}

		public static boolean isRunning() {
			return running;
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			running = true;
			try {
				Context app = this.getApplicationContext();

				DataProviders.getAndroidCalendarHandler(app).scheduleUpcomingAlarms();
				Intent nis = new Intent(app, ScheduleAlarmService.class);
				// The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on
				// each run, so AlarmManager.set replaces the earlier alarm instead of adding
				// another.
				PendingIntent pi = PendingIntent.getService(app,
						ScheduleAlarmService.class.hashCode(), nis,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// 1000 × 3600 × 24 × 30 = 2,592,000,000 ms, which is above the int limit, so the
				// long literal keeps the product exact.
				long nextCheckTime = 1000l * 3600 * 24 * 30l
						+ System.currentTimeMillis();
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, nextCheckTime, pi);
			} catch (Exception e) {
				e.printStackTrace();
				running = false;
			}
			running = false;
		}

	}
}
