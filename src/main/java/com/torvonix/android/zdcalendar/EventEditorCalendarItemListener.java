/*
 * Applies a calendar picked from the list to the event being edited. It updates the event's
 * calendar, its uid and its caldav tag, saves the choice as the selected account, and refreshes
 * the title. It then schedules the cover to hide and logs the first edit.
 */
package com.torvonix.android.zdcalendar;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

final class EventEditorCalendarItemListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity host;

    EventEditorCalendarItemListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MCalendar calendar = (MCalendar) parent.getItemAtPosition(position);
        // The uid is rebuilt only when the account name or type changes. Picking another calendar of the
        // same account keeps the current uid.
        if (!TextUtils.equals(host.event.calendar.accountName, calendar.accountName)
                || !TextUtils.equals(host.event.calendar.accountType, calendar.accountType)) {
            host.event.calendarUid = CalendarShareUtils.joinKey(calendar.accountType, calendar.accountName);
        }
        host.event.calendar = calendar;
        host.event.caldavTag = CaldavTag.parse(calendar.extraInfo);
        CaldavManager.getInstance(host.getApplicationContext()).saveSelectedAccount(calendar.accountType,
                calendar.accountName, calendar.extraInfo);
        host.updateTitleText();

        // The cover is hidden 300 ms later by EventEditorCalendarRefreshTask, not right away.
        parent.postDelayed(new EventEditorCalendarRefreshTask(this), 300);
        host.logFirstEdit( "\u65e5\u5386",
                host.iconEdited);
        // iconEdited is passed to logFirstEdit before it is cleared, so only the first pick after
        // it was set logs true.
        host.iconEdited = false;
    }
}
