/*
 * Implements CalendarPicker over the fragment's calendars list: it returns the calendar at a
 * position and shows or hides the fragment's add button for it.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class MonthlyCalendarPicker implements CalendarPicker {
    final MonthlyCalendarFragment fragment;

    MonthlyCalendarPicker(MonthlyCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateAddButton(int index) {
        // A null list or an index past the end leaves the button's visibility unchanged.
        if (fragment.calendars != null && index < fragment.calendars.size()) {
            ZCalendar zCalendar = (ZCalendar)fragment.calendars.get(index);
            // Visible only when access$5800 returns null for the calendar and its id is neither of
            // two fixed ids.
            if (MonthlyCalendarFragment.access$5800(zCalendar) == null && !"000000000000000000000000000000c07".equals(zCalendar.id) && !"000000000000000000000000000000c08".equals(zCalendar.id))
                fragment.addButton.setVisibility(View.VISIBLE);
            else
                fragment.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final ZCalendar getCalendarAt(int index) {
        ZCalendar zCalendar = null;
        // Returns null rather than failing when the list is missing or the index is too large.
        if (fragment.calendars != null && index < fragment.calendars.size())
            zCalendar = (ZCalendar)fragment.calendars.get(index);
        return zCalendar;
    }
}
