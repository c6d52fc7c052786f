/*
 * Applies a calendar picked from the colour list. It marks the row selected, keeps the calendar on
 * the editor and puts its uid on the event. It then refreshes the title, the icon colour and the
 * calendar colour, hides the cover after 300 ms and logs the first edit.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class EventEditorZCalendarItemListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity host;

    EventEditorZCalendarItemListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((EventEditorActivity.CalendarColorAdapter) parent.getAdapter()).setSelectedIndex(position);
        ZCalendar calendar = (ZCalendar) parent.getItemAtPosition(position);
        host.calendar = calendar;
        // The event gets only the uid, while the calendar object itself is kept on the editor.
        host.event.calendarUid = calendar.uid;
        host.updateTitleText();

        host.updateIconColor();
        // The colour is updated after the icon colour.
        host.updateCalendarColor();

        parent.postDelayed(new EventEditorZCalendarRefreshTask(this), 300);
        host.logFirstEdit( "\u65e5\u5386",
                host.iconEdited);
        host.iconEdited = false;
    }
}
