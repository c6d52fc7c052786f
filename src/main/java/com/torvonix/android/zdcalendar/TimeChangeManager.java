/*
 * Keeps date-dependent widgets and the week notification current across midnight, clock changes
 * and time-zone changes. TimeChangeReceiver is the entry point. A manual time change also
 * reschedules the daily notification. A date change refreshes widgets and the notification and
 * notifies registered listeners. A time-zone change updates zone data. Each of these three cases
 * re-arms the next midnight alarm, and that alarm comes back to the same receiver with the app's
 * own date-changed action. After any broadcast the receiver sends a local SYNC_EVENTS broadcast.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TimeChangeManager {


	/**
	 * Static list shared by every caller. Entries stay until removeListener is called, and the
	 * same listener can be added twice.
	 */
	private static List<DateChangeListener> listeners = new ArrayList<DateChangeListener>(3);

	/**
	 * 设置下一次日期变更（次日零点）的闹钟
	 *
	 * @param context
	 */
	public static void scheduleNextDateAlarm(Context context) {
		// Targets tomorrow at 00:00:00 local time; the alarm is set one second later, e.g.
		// 00:00:01, so the handler runs after the date has rolled over.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		long time = c.getTimeInMillis();
		Log.d("next_alarm_time", "时间：" + TimeUtils.format(time, "yyyy-MM-dd HH:mm:ss"));

		Intent intent = new Intent(context, TimeChangeReceiver.class);
		intent.setPackage(context.getPackageName());
		intent.setAction("com.torvonix.android.zdcalendar.action.DATE_CHANGED");
		// The request code comes from the action string's hash. Every call yields an equal
		// PendingIntent, so AlarmManager replaces the pending alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,Math.abs("com.torvonix.android.zdcalendar.action.DATE_CHANGED".hashCode()),intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time + 1000, pendingIntent);
	}

	public static void addListener(DateChangeListener listener) {
		listeners.add(listener);
	}

	public static void sendDateChangedBroadcast(Context context) {
		// Triggers the same handling as the midnight alarm right away; the explicit component
		// routes it to TimeChangeReceiver.
		Intent intent = new Intent(context, TimeChangeReceiver.class);
		intent.setAction("com.torvonix.android.zdcalendar.action.DATE_CHANGED");
		context.sendBroadcast(intent);
	}

	public static void removeListener(DateChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 刷新小部件、今天的通知，并通知所有日期变化监听器
	 * @param context
	 */
	public static void refreshWidgets(Context context) {
		if (BaseMonthlyCalendarWidget.hasWidgets(context)) {
			BaseMonthlyCalendarWidget.refreshAllToday(context);
		}

		TodoListWidget.refreshAll(context);
		new SingleDateWidget().updateAll(context);
		new WeatherWidget().updateAll(context);

		GlobalPrefs.setCalendarAppOutdated(context, true);

    //更新今天的通知
		StatusNotifManager manager = StatusNotifManager.getInstance();
		manager.refreshNotification(context);

		// Listeners are called only after the widgets and the notification have been refreshed.
		for (DateChangeListener listener : listeners) {
			listener.onDateChanged();
		}
	}

	public static void updateTimeZoneData(Context context) {
		ClockUtils.updateTimeZoneAsync(context.getApplicationContext());
	}

	public static void refreshDateCache(Context context) {
		NotificationHelper.scheduleDailyNotif(context);
	}

	public static class TimeChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_CHANGED)) {
				refreshDateCache(context);
				refreshWidgets(context);
				scheduleNextDateAlarm(context);
			} else if (action.equals("com.torvonix.android.zdcalendar.action.DATE_CHANGED") || action.equals(Intent.ACTION_DATE_CHANGED)) {
				refreshWidgets(context);
				scheduleNextDateAlarm(context);
			} else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				updateTimeZoneData(context);
				scheduleNextDateAlarm(context);
			}

			// Sent for every received action, including ones no branch above matched.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.SYNC_EVENTS"));
		}
	}

	public interface DateChangeListener {
		void onDateChanged();
	}
}
