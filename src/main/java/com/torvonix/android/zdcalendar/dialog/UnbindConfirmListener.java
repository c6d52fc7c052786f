/*
 * Carries out a confirmed unbind from GoogleAccountFragment. It updates the calendar store, sends
 * a local CALENDAR_CHANGED broadcast and dismisses the dialog; when the last account was removed,
 * it also finishes the activity.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.Set;

final class UnbindConfirmListener
        implements DialogInterface.OnClickListener
{
    /**
     * True when the fragment had one bound key; this picks a status update of the whole calendar
     * over removing one key.
     */
    final boolean unbindAll;
    final GoogleAccountFragment fragment;
    final String accountKey;

    UnbindConfirmListener(GoogleAccountFragment fragment, boolean unbindAll, String accountKey)
    {
        this.fragment = fragment;
        this.unbindAll = unbindAll;
        this.accountKey = accountKey;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        CalendarStore calendarStore = DataProviders.getCalendarStore(fragment.appContext);
        if (unbindAll) {
            calendarStore.updateStatus(fragment.calendar, true);
        } else {
            // Removes only this key from the bind set, writes the set back to the calendar and
            // saves the calendar with sync.
            Set<String> binds = CalendarHelper.getBindUids(fragment.calendar);
            binds.remove(accountKey);
            CalendarHelper.setBindUids(fragment.calendar, binds);
            calendarStore.updateWithSync(fragment.calendar);
        }

        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(fragment.appContext);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        // The unbind-all broadcast carries action 1 and the calendar uid. The single-unbind
        // broadcast carries action 2, the calendar itself and bindingChanged true, which makes
        // CalendarChangeReceiver rebuild the fragment's rows.
        if (unbindAll) {
            intent.putExtra("CalendarHandleAction", 1);
            intent.putExtra("CalendarUid", fragment.calendar.uid);
        } else {
            intent.putExtra("CalendarHandleAction", 2);
            intent.putExtra("ThirdPlatform", 2);
            intent.putExtra("calendar", fragment.calendar);
            intent.putExtra("bindingChanged", true);
        }
        mgr.sendBroadcast(intent);

        dialog.dismiss();

        // Finishes the host activity only after an unbind-all, and only while the activity exists
        // and is not finishing.
        if (unbindAll) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
