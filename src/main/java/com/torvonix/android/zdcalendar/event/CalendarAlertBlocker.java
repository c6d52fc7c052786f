/*
 * Lets an ordered calendar-alert broadcast through only when no due alert belongs to a selected
 * calendar. onReceive passes the intent's data URI to hasSelectedCalendarAlert. That method
 * queries the calendar_alerts table for rows in either listed state whose alarmTime is not later
 * than now, and compares each row's calendar_id with the ids stored under the "SelectedCalendars"
 * preference. A hit makes onReceive call abortBroadcast, so lower-priority receivers do not get
 * the broadcast.
 */
package com.torvonix.android.zdcalendar.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

public class CalendarAlertBlocker extends BroadcastReceiver {
	private final static String[] ALERT_PROJECTION = new String[] {
			"calendar_id",
			"title",
	};

	private static final String[] STATE_ARGS = new String[]{ Integer.toString(1),
			Integer.toString(0) };


	/**
	 * The uri is only tested for null and is never used in the query; a null uri or a null cursor
	 * yields false.
	 */
	private static boolean hasSelectedCalendarAlert(Context context, Uri uri) {

		boolean hasAlert = false;
		if (uri != null) {
			String[] selectedCalenders = GlobalPrefs
					.getStringArrayPref(context, "SelectedCalendars");

			long now = System.currentTimeMillis();
			Cursor cursor = context.getContentResolver().query(
					CalendarProvider.CalendarAlerts.CONTENT_URI,
					ALERT_PROJECTION,
					"(state=? OR state=?) AND alarmTime<="
							+ now,
					STATE_ARGS,
					"begin DESC, end DESC");
			if (cursor != null) {
				hasAlert = false;
				while (cursor.moveToNext()) {

					String calendarId = String.valueOf(cursor.getLong(0));
					for (String id : selectedCalenders) {
						if (TextUtils.equals(id, calendarId)) {
							hasAlert = true;
							// This break leaves only the inner loop, so the cursor is still read
							// to its end before it is closed.
							break;
						}
					}
				}
				cursor.close();
			}
		}
		return hasAlert;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundleObj = intent.getExtras();
		StringBuilder sb = new StringBuilder();
		if (bundleObj != null) {
			for (String s : bundleObj.keySet()){
				sb.append(s).append("=").append(bundleObj.get(s)).append(" ");
			}
		}
		if (hasSelectedCalendarAlert(context, intent.getData())) {
			abortBroadcast();
		}
	}
}
