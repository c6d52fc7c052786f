/*
 * Reacts to page moves in a StretchableCalendarView's flow. Both callbacks first wait for the
 * shown CalendarTableView to finish loading. After a completed change, a view with autoSelect set
 * also selects the current date on the new page and refreshes its header.
 */
package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.Calendar;

final class StretchableCalendarPageListener implements ViewFlow.PageChangeListener {
    final StretchableCalendarView calendarView;

    StretchableCalendarPageListener(StretchableCalendarView p_calendarView) {
        calendarView = p_calendarView;
    }

    @Override
    public void onPageSelected(View view, int position) {
        ((CalendarTableView) view).waitForLoad();
        if (calendarView.dateRange != null) {
            StretchableCalendarView.StretchCalendarAdapter.getMonthForPosition(position);
        }
    }

    @Override
    public void onPageChanged(View view, int position, int direction) {
        CalendarTableView calendarTableView = (CalendarTableView) view;
        // The wait comes first, so selectDate and the header refresh run only after waitForLoad
        // returns.
        calendarTableView.waitForLoad();
        if (calendarView.autoSelect) {
            // Calendar.getInstance() gives the current date and time in the default time zone and
            // locale.
            calendarTableView.selectDate(Calendar.getInstance());
            calendarView.refreshCalendarHeader(calendarView);
        }
        if (calendarView.dateRange != null) {
            StretchableCalendarView.StretchCalendarAdapter.getMonthForPosition(position);
        }
    }

}
