/*
 * Handles a tap in the editor's local calendar list. It marks the row selected, stores the chosen
 * MCalendar on the event being edited, saves its id as the default through CalendarSettings and
 * refreshes the calendar view. The calendar panel is then hidden only after a 300 ms delay,
 * through a DelayedRefreshRunnable posted on the list view.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.settings.CalendarSettings;

final class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity activity;

    CalendarItemClickListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
        // The cast requires this listener to sit on a list backed by a LocalCalendarAdapter; any
        // other adapter throws ClassCastException here.
        LocalCalendarAdapter adapter = (LocalCalendarAdapter) parent
                .getAdapter();
        adapter.setSelectedPosition(pos);

        final MCalendar calendar = (MCalendar) parent
                .getItemAtPosition(pos);
        activity.event.calendar = calendar;
        CalendarSettings
                .setDefaultCalendarId(activity.getApplicationContext(), calendar.id);
        activity.updateCalendarView();
        parent.postDelayed(new DelayedRefreshRunnable(this), 300);
        EventEditorActivity.access$4300(activity, "日历", activity.calendarOption);
        EventEditorActivity.access$6400(activity);
    }
}
