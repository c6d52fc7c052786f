/*
 * Reacts to the month calendar view. On a synced date change or a month change it refreshes the
 * fragment's today buttons, title, day info and notes, and mirrors the date into the week view. It
 * does this only while the month view is shown, because MonthlyWeekViewListener handles week mode.
 * Changes the user makes are reported to StatsReporter.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class MonthlyCalendarViewListener implements CalendarView.CalendarListener {
    MonthlyCalendarViewListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateChanged(SimpleDate pivot, boolean sync, boolean fromUser) {
        // Unsynced changes are ignored. A pivot that differs from owner.today triggers
        // onTodayChanged even while the week view is shown.
        if (!sync) return;
        if (!owner.today.equals(pivot)) {
            owner.onTodayChanged();
        }
        if (this.owner.calendarSwitcher.isWeekViewShown()) return;
        owner.updateTodayButtons();

        owner.updateTitleForSelectedDate();
        owner.updateDayInfoForSelectedDate();
        owner.refreshSelectedNotes();
        owner.weekView.selectDate(pivot);
        if (fromUser) {
            StatsReporter.reportDefaultViewMode("切换日期", false);
        }
    }

    @Override
    public final void onMonthChanged(CalendarView.MonthInfo monthInfo, int eventSource) {
        // The selection is stored before the week-view check, so it stays current in both modes.
        owner.monthSelection = monthInfo;
        if (this.owner.calendarSwitcher.isWeekViewShown()) return;
        owner.updateTodayButtons();

        owner.updateTitleForSelectedDate();
        owner.updateDayInfoForSelectedDate();
        owner.refreshSelectedNotes();
        owner.weekView.selectDate(monthInfo.selectedDate);

        // Only event source 1 is reported.
        if (eventSource == 1) {
            StatsReporter.reportDefaultViewMode("上下滑动", false);
        }
    }

    final MonthlyCalendarFragment owner;
}
