/*
 * Handles OK in the delete dialog's choice list, reading the row that DeleteChoiceClickListener
 * stored in the shared DeleteChoiceState. Row 0 calls updateStatus with false and row 1 with true.
 * With no row chosen it returns at once: no broadcast, dismiss or finish. The two flags from
 * updateStatus decide which local broadcasts go out before the dialog is dismissed and, if
 * finishOnClick is set, the activity finished.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class DeleteCalendarClickListener implements DialogInterface.OnClickListener {

    final CalendarHelper.DeleteChoiceState state;
    final Activity activity;
    final ZCalendar calendar;
    final boolean finishOnClick;

    DeleteCalendarClickListener(CalendarHelper.DeleteChoiceState state, Activity activity,
                                ZCalendar calendar, boolean finishOnClick) {
        this.state = state;
        this.activity = activity;
        this.calendar = calendar;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Boolean[] result;
        if (state.selectedIndex == 0) {
            result = DataProviders.getCalendarStore(activity).updateStatus(calendar, false);

        } else if (state.selectedIndex == 1) {
            result = DataProviders.getCalendarStore(activity).updateStatus(calendar, true);
        } else {
            return;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        // Flag 0 sends CALENDAR_CHANGED with action 1 and the calendar uid; flag 1 sends
        // EVENT_CHANGED marked as a calendar deletion.
        if (result[0]) {
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            intent.putExtra("CalendarHandleAction", 1);
            intent.putExtra("CalendarUid", calendar.uid);
            localBroadcastManager.sendBroadcast(intent);
        }

        if (result[1]) {
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
            intent.putExtra("IsDeleteCalendar", true);
            // Only row 0 adds the main calendar's uid to the event broadcast.
            if (state.selectedIndex == 0) {
                intent.putExtra("CalendarUid", "000000000000000000000000000000c00");
            }
            localBroadcastManager.sendBroadcast(intent);
        }

        dialog.dismiss();
        if (finishOnClick) {
            activity.finish();
        }
    }
}
