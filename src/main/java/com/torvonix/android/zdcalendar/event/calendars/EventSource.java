package com.torvonix.android.zdcalendar.event.calendars;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.model.Clock;

/**
 * DataProviders.getProvider returns one implementation of this per calendar type.
 */
public interface EventSource {
	
	/**
	 * Deletes the event from this source; true when it was deleted.
	 */
	boolean deleteEvent(Event event);
	
	/**
	 * Returns the number of instances in the range specified by start day and
	 * end day.
	 */
	int countInstances(SimpleDate start, SimpleDate end);
	
	/**
	 * Called when the given Event is changed.
	 */
	void onEventChanged(Event event);
	
	/**
	 * 闹钟进行绑定操作
	 * @param clock 闹钟
	 * @param event 绑定的事件
	 */
	void onClockBound(Clock clock, Event event);
	
}
