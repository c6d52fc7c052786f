/*
 * Dialog button handler that deletes the calendar with one fixed uid and empties the saved
 * calendar selection. It then announces the change with a local CALENDAR_CHANGED broadcast for
 * that uid, and can close the activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

final class ClearCalendarListener implements DialogInterface.OnClickListener
{

    final Activity activity;
    final boolean finishAfter;

    ClearCalendarListener(Activity activity, boolean finishAfter)
    {
        this.activity=activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // The delete and the broadcast use the same uid literal, so the two must change together.
        DataProviders.getCalendarStore(activity).deleteByUid("000000000000000000000000000000c06");
        // An empty array leaves no calendar selected.
        CalendarHelper.saveSelectedCalendars(activity, new String[0]);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 1);
        intent.putExtra("CalendarUid", "000000000000000000000000000000c06");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (finishAfter)
            activity.finish();
    }
}
