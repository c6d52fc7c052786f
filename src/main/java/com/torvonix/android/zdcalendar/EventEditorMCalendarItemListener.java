/*
 * Applies a device calendar picked from the list. It marks the row selected in the adapter, sets
 * the calendar on the event, saves its id as the last chosen calendar and refreshes the title. The
 * cover hides 300 ms later.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class EventEditorMCalendarItemListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity host;

    EventEditorMCalendarItemListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((EventEditorActivity.LocalCalendarAdapter)
                parent.getAdapter()).setSelectedIndex(position);
        MCalendar calendar = (MCalendar) parent.getItemAtPosition(position);
        host.event.calendar = calendar;
        GlobalPrefs.setLastSelectedAndroidCalendar(host.getApplicationContext(), calendar.id);
        host.updateTitleText();

        parent.postDelayed(new EventEditorMCalendarRefreshTask(this), 300);
        host.logFirstEdit( "\u65e5\u5386",
                host.iconEdited);
        // Cleared after logging, so later picks log with false until something sets it again.
        host.iconEdited = false;
    }
}
