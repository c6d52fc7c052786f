/*
 * Forwards day-pager scroll events to the week view and then acts on the value passed as the third
 * argument.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class DayPageScrollListener implements DrawingCachePager.OnPageChangeListener {

    final MonthlyCalendarFragment fragment;

    DayPageScrollListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onPageScrolled(View view, int position, float offset) {
        fragment.weekView.onPageScrolled(view, position, offset);
    }

    @Override
    public final void onPageScrollStateChanged(View view,
            int state, int position) {
        fragment.weekView.onPageScrollStateChanged(view, state, position);

        // Value 1 reports the swipe to stats, and value 0 refreshes the selected notes. Other
        // values only reach the week view.
        if (position == 1) {
            StatsReporter.reportDefaultViewMode("滑切日期", true);

        } else if (position == 0) {
            fragment.refreshSelectedNotes();
        }
    }
}
