/*
 * Turns the current row of a cursor into a ClockDetail, copying each named column into its
 * matching field: ids and origin, category, the extra int and text slots, calendar and account,
 * and start time.
 */
package com.torvonix.android.zdcalendar.event.mapper;

import android.database.Cursor;

import com.torvonix.android.zdclock.model.ClockDetail;

final class EventCursorReader {
	/**
	 * Columns are found by name, so their order in the query doesn't matter; the cursor must
	 * already sit on a row, since this method never moves it.
	 */
	public static ClockDetail fromCursor(Cursor cur) {
		ClockDetail clockDetail = new ClockDetail();

		clockDetail.eventId = cur.getLong(cur.getColumnIndex("event_id"));
		clockDetail.calendarUid = cur.getString(cur.getColumnIndex("calendar_uid"));
		clockDetail.eventType = cur.getInt(cur.getColumnIndex("event_type"));
		clockDetail.eventOrigin = cur.getString(cur.getColumnIndex("event_origin"));
		clockDetail.idInOrigin = cur.getString(cur.getColumnIndex("id_in_origin"));
		clockDetail.globalId = cur.getLong(cur.getColumnIndex("global_id"));

		clockDetail.category = cur.getInt(cur.getColumnIndex("category"));

		clockDetail.extraInt1 = cur.getInt(cur.getColumnIndex("extra_int1"));
		clockDetail.extraInt2 = cur.getInt(cur.getColumnIndex("extra_int2"));
		clockDetail.extraText1 = cur.getString(cur.getColumnIndex("extra_text1"));
		clockDetail.extraText2 = cur.getString(cur.getColumnIndex("extra_text2"));
		clockDetail.extraText3 = cur.getString(cur.getColumnIndex("extra_text3"));
		clockDetail.systemCalendarId = cur.getLong(cur.getColumnIndex("system_calendar_id"));
		clockDetail.accountType = cur.getString(cur.getColumnIndex("account_type"));
		clockDetail.accountName = cur.getString(cur.getColumnIndex("account_name"));

		clockDetail.startTime = cur.getLong(cur.getColumnIndex("start_time"));

		return clockDetail;
	}
}
