/*
 * Reacts to a jump broadcast by refreshing the fragment's data first. When the delete flag is set,
 * it switches to a calendar looked up by uid in the store. Otherwise it moves to a date,
 * optionally inside a calendar named by uid.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class JumpToDateReceiver extends BroadcastReceiver {

    final MonthlyCalendarFragment fragment;

    JumpToDateReceiver(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Data is refreshed even for a null intent, before anything else runs.
        fragment.refreshData();

        if (intent == null)
            return;

        if (intent.getBooleanExtra("IsDeleteCalendar", false)) {
            CalendarStore db = DataProviders
                .getCalendarStore(fragment.appContext);

            // Without a uid nothing is switched, and the calendar returned by the store is passed
            // on as it is.
            String id = intent.getStringExtra("CalendarUid");
            if (id != null) {
                ZCalendar switchTo = db.getByUid(id);
                fragment.switchCalendar(
                    switchTo, false);
            }

        } else {
            // Falls back to the fragment's selected date when no date extra is given.
            SimpleDate d = intent.getParcelableExtra("jumpToDate");
            if (d == null)
                d = fragment.getSelectedDate();

            String calendarUid = intent.getStringExtra("CalendarUid");
            boolean isCalendarJump = intent.getBooleanExtra("IsCalendarJump", true);

            // A non-empty uid with calendar jump enabled (the default) jumps inside that calendar.
            // One fixed uid is the exception and leads to no jump at all. Otherwise only the date
            // changes.
            if ((!TextUtils.isEmpty(calendarUid))
                && isCalendarJump) {
                if (!"000000000000000000000000000000c07".equals(calendarUid))
                    fragment.jumpToCalendar(
                        calendarUid, d, false);
            } else {
                fragment.jumpToDate(d);
            }
        }
    }
}
