/*
 * When a calendar is tapped in the indicator, looks up its index in the fragment, selects the
 * calendar at that index, and reports the switch to StatsReporter.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.view.MonthlyCalendarIndicator;

final class MonthlyIndicatorListener implements MonthlyCalendarIndicator.OnCalendarSelectedListener {
    MonthlyIndicatorListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCalendarSelected(ZCalendar calendar) {
        // Selection goes by index, so the calendar passed in must be one that indexOfCalendar can
        // find.
        final int index = owner.indexOfCalendar(calendar);
        owner.selectCalendar(index);
        StatsReporter.reportDefaultViewMode("点切日历", false);
    }

    final MonthlyCalendarFragment owner;
}
