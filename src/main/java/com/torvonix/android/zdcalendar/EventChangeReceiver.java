/*
 * Reloads the birthday list when events change or when a friends' birthday save starts or
 * finishes. If no load is running when an event changes, it marks the data changed and loads
 * again. If a load is running, that change is skipped. The save broadcasts reload only when the
 * calendar has no binding status message and a load is already running.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.util.CalendarHelper;

final class EventChangeReceiver extends BroadcastReceiver {

    final BirthdayEventListActivity activity;

    EventChangeReceiver(BirthdayEventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A broadcast with no action is ignored.
        if (action != null) {

            if (action.equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED")) {

                // event changed.
                if (!activity.isLoading()) {
                    activity.setDataChanged(true);
                    activity.loadEvents();
                }
            } else if (action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START") ||
                    action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH")) {

                if (CalendarHelper.getBindStatusMessage(activity, activity.calendar) == null) {
                    if (activity.isLoading()) {
                        activity.loadEvents();
                    }
                }
            }
        }
    }
}
