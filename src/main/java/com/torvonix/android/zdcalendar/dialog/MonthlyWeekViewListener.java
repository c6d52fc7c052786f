/*
 * Week-view counterpart of MonthlyCalendarViewListener that acts only while the week view is
 * shown. A forced date change updates the today buttons and moves the month pager and month view
 * to that day. A week change also refreshes the title, day info and notes.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.view.WeekView;

final class MonthlyWeekViewListener implements WeekView.WeekListener {
    MonthlyWeekViewListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateChanged(SimpleDate day, boolean force, boolean fromClick) {
        if (!force) return;
        if (!this.owner.calendarSwitcher.isWeekViewShown()) return;
        owner.updateTodayButtons();

        // 保持viewpager和week view同位
        final int pagePosition = MonthlyCalendarFragment.dayNumberOf(day);
        // The page is set only when it differs, so a day on the current page leaves the pager
        // untouched.
        if (pagePosition != owner.calendarPager.getCurrentPage()) {
            owner.calendarPager.setCurrentPage(pagePosition);
        }
        owner.calendarView.selectDate(day);

        if (fromClick) {
            StatsReporter.reportDefaultViewMode("点切日期", true);
        }
    }

    @Override
    public final void onWeekChanged(WeekView.WeekRow week) {
        // The week is stored before the mode check, so it stays current even when the month view
        // is shown.
        owner.weekSelection = week;
        if (!this.owner.calendarSwitcher.isWeekViewShown()) return;
        owner.updateTodayButtons();

        owner.updateTitleForSelectedDate();
        owner.updateDayInfoForSelectedDate();
        owner.refreshSelectedNotes();
        // The month view follows the week's first day.
        owner.calendarView.selectDate(week.start);
    }

    final MonthlyCalendarFragment owner;
}
