/*
 * Contract for converting between reminders and calendar events for one kind of recurrence.
 * matches and toTask handle the Event-to-Clock direction, accepts and applyToEvent handle the
 * reverse, and getDescription gives display text.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdclock.model.Clock;

public interface RecurrenceHandler {

	public String getDescription(Context context, Event event,
			RecurrenceRule rule);
	public boolean matches(Event event, RecurrenceRule rule);
	public boolean accepts(Clock task);
	public boolean applyToEvent(Clock task, Event event);
	public Clock toTask(Event event, RecurrenceRule rrule);
}
