package com.torvonix.android.zdcalendar.bus;

/**
 * Posted when the calendar being edited gets another colour.
 */
public final class CalendarColorChangedEvent {
}
