/*
 * Keeps the Google account rows of a GoogleAccountFragment in step with local broadcasts. A
 * calendar-changed broadcast rebuilds the rows only when four things hold: the calendar is the
 * fragment's own, the bindingChanged flag is true, the activity exists and the activity is not
 * finishing. A CalDAV sync broadcast finds the one row tagged with the joined account key and
 * refreshes its sync state.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

final class CalendarChangeReceiver
        extends BroadcastReceiver
{
    final GoogleAccountFragment fragment;

    CalendarChangeReceiver(GoogleAccountFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED".equals(action)) {
            // A missing calendar extra ends handling here, before its uid is read.
            ZCalendar calendar = (ZCalendar)intent.getParcelableExtra("calendar");
            if (calendar == null) {
                return;
            }
            if ((TextUtils.equals(calendar.uid, fragment.calendar.uid)) && (intent.getBooleanExtra("bindingChanged", false))) {
                Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    fragment.refreshAccountRows();
                }
            }
        } else if ("com.torvonix.android.zdcalendar.action.SYNC_CALDAV".equals(action)) {
            String type = intent.getStringExtra("accountType");
            String name = intent.getStringExtra("accountName");
            // Both extras are needed to build the key that the rows are tagged with.
            if (type == null || name == null) {
                return;
            }
            String accountKey = CalendarShareUtils.joinKey(type, name);
            View view = fragment.container.findViewWithTag(accountKey);
            if (view != null) {
                fragment.updateAccountRow(view, accountKey, name);
            }
        }
    }
}
