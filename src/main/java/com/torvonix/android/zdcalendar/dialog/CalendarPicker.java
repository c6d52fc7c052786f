/*
 * Lets a caller fetch a calendar by list position and update the add button for it.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

public interface CalendarPicker {
    void updateAddButton(int position);

    ZCalendar getCalendarAt(int position);
}
