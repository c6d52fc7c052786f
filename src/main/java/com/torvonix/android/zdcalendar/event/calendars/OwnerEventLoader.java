/*
 * Extends EventCursorLoader so that each Event read from a row is passed, with the cursor still on
 * that row, to the owning EventDao's onEventLoaded hook before it is returned.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.model.Event;

final class OwnerEventLoader extends EventDao.EventCursorLoader {

	final EventDao owner;
	
	OwnerEventLoader(EventDao owner, Context context, String tableName) {
		super(context, tableName);
		this.owner = owner;
	}
	
	@Override
	public final Event readRow(Cursor cursor, int position) {
		Event event = super.readRow(cursor, position);
		owner.onEventLoaded(cursor, event);
		return event;
	}
}
