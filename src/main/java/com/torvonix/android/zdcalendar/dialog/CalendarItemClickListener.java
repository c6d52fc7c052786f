/*
 * Handles taps in the calendar picker list. It marks the tapped row in the colour adapter and
 * selects the same calendar in the fragment by looking up its index. It then schedules the cover
 * to hide 300 ms later and reports the switch to stats.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarItemClickListener implements AdapterView.OnItemClickListener {

    final MonthlyCalendarFragment fragment;

    CalendarItemClickListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter,
            View view, int position, long id) {
        EventEditorActivity.CalendarColorAdapter calendarAdapter =
                (EventEditorActivity.CalendarColorAdapter)adapter.getAdapter();
        calendarAdapter.setSelectedIndex(position);
        ZCalendar select = (ZCalendar)adapter.getItemAtPosition(position);
        // The adapter position is replaced by the calendar's index in the fragment's own list. A
        // negative result means the calendar is not there, and the selection is left unchanged.
        position = fragment.indexOfCalendar(select);

        if (position >= 0) {
            fragment.selectCalendar(position);
        }

        // The hide is posted on the list view rather than done at once, and the runnable reaches
        // the fragment through this listener.
        adapter.postDelayed(new DelayedRefresher(CalendarItemClickListener.this), 300);

        StatsReporter.reportDefaultViewMode("切换日历", true);
        // Reports the category of whatever calendar is selected afterwards, which is the previous
        // one if the lookup failed.
        StatsReporter.reportCalendarDisplay("周视图",
                fragment.getSelectedCalendar().category);
    }
}
