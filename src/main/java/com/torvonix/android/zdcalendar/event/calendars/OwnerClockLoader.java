/*
 * Turns each cursor row into a Clock through the owning EventDao's clock DAO, then attaches the
 * calendar event extras read from the same row as the clock's extra.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;

final class OwnerClockLoader extends BaseDao<Clock> {
	final EventDao owner;
	
	OwnerClockLoader(EventDao eventDao, Context context, String name) {
		super(context, name);
		owner = eventDao;
	}

	@Override
	public final Clock readRow(Cursor cursor, int index) {
		Clock clock = owner.clockDao.cursorToClock(cursor, false);
		CalendarEvent calendarEvent = EventDao.EventExtrasReader.readEventExtras(cursor);
		EventDao.onReset();
		clock.setExtra(calendarEvent);
		return clock;
	}
}
