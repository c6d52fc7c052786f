/*
 * Dialog button handler that sets one calendar's status to true in the calendar store. It then
 * tells in-process receivers through a local CALENDAR_CHANGED broadcast carrying that calendar's
 * uid, and can close the hosting activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarChangeListener implements DialogInterface.OnClickListener
{
     final Activity activity;
     final boolean finishAfter;
     final ZCalendar calendar;

    CalendarChangeListener(Activity activity, ZCalendar calendar, boolean finishAfter)
    {
        this.activity=activity;
        this.calendar=calendar;
        this.finishAfter = finishAfter;
    }

    /**
     * The store is updated before the broadcast, so receivers that reload calendars see the new
     * status. The button index is ignored, so every button this listener is attached to acts the
     * same.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        DataProviders.getCalendarStore(activity).updateStatus(calendar, true);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 1);
        intent.putExtra("CalendarUid", calendar.uid);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (finishAfter)
            activity.finish();
    }
}
