/*
 * Forwards sidebar-pager scroll events to the calendar indicator. It then updates the fragment's
 * selection and refreshes the week view before acting on the value passed as the third argument.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class SidebarPageListener implements DrawingCachePager.OnPageChangeListener {

    final MonthlyCalendarFragment fragment;

    SidebarPageListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onPageScrolled(View view, int position, float offset) {
        fragment.calendarIndicator.onPageScrolled(view, position, offset);
    }

    @Override
    public final void onPageScrollStateChanged(View view,
            int state, int position) {
        fragment.calendarIndicator.onPageScrollStateChanged(view, state, position);
        fragment.selectedIndex = state;
        fragment.selectedCalendarId = fragment.calendarList.get(state).uid;
        fragment.weekView.refresh();

        // Value 1 reports the swipe to stats, and value 0 refreshes the selected notes. Other
        // values do nothing further.
        if (position == 1) {
            StatsReporter.reportDefaultViewMode("滑切日历", false);

        } else if (position == 0) {
            fragment.refreshSelectedNotes();
        }
    }
}
