/*
 * Holds a final reference to one ZCalendar so it can be passed around as a single event object.
 */
package com.torvonix.android.zdcalendar.events;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

public final class EventWrapper {
    public final ZCalendar calendar;

    public EventWrapper(ZCalendar calendar) {
        this.calendar = calendar;
    }
}
