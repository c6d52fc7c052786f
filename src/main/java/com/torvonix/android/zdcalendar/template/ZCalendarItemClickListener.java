/*
 * Applies a tap in the calendar list: marks the row selected, stores the calendar on the activity
 * and its id on the event, refreshes the calendar summary, name and colour, and notifies the
 * activity.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class ZCalendarItemClickListener implements AdapterView.OnItemClickListener {

    final BaseTemplateEditorActivity activity;

    ZCalendarItemClickListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ZCalendarListAdapter) parent.getAdapter()).setSelectedPosition(position);
        ZCalendar selected = (ZCalendar)parent.getItemAtPosition(position);
        activity.selectedCalendar = selected;
        activity.event.calendarId = selected.id;

        BaseTemplateEditorActivity.refreshCalendarSummary(activity);
        BaseTemplateEditorActivity.refreshCalendarName(activity);
        BaseTemplateEditorActivity.refreshCalendarColor(activity);

        // The cover is hidden by a runnable posted 300 ms later, so the new highlight stays in
        // view for that long before coverLayout is hidden.
        parent.postDelayed(new ZCalendarItemDelayedRunnable(this), 300);
        activity.onCalendarChanged();
    }

}
