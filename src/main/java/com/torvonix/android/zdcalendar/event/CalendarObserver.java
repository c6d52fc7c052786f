/*
 * Reacts to changes in observed content by starting the alarm-rescheduling service unless it is
 * already running, then sending a local EVENT_CHANGED broadcast inside the app; all instances
 * share one static Handler for their callbacks.
 */
package com.torvonix.android.zdcalendar.event;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 
 * 监听系统日历变化
 * 
 * 
 */
public final class CalendarObserver extends ContentObserver {
	private static Handler HANDLER = new Handler();
	private Context context;

	public CalendarObserver(Context context) {
		super(HANDLER);
		this.context = context;
	}

	@Override
	public final void onChange(boolean selfChange) {
		ScheduleAlarmTask.startIfNotRunning(context);

		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
