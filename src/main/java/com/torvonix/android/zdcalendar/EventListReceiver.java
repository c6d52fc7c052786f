/*
 * Reacts to the app's broadcast actions. EVENT_CHANGED reloads events unless a load is already
 * running, first calling access$2300 with true. The CalDAV sync and friends-birthday start or
 * finish actions reload only while a load is running and the current calendar has no birthday
 * event. LOADING_FINISHED calls access$2300 with false, and null or other actions are ignored.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.BirthdayEventUtils;

final class EventListReceiver extends BroadcastReceiver {
    final EventListActivity activity;

    EventListReceiver(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            if (action
                    .equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED")) {
                // The isLoading check keeps an EVENT_CHANGED reload from starting while another
                // load reports as running.
                if (!activity.isLoading()) {
                    EventListActivity.access$2300(activity, true);
                    activity.eventLoader.reload();
                }
            } else if (action.equals("com.torvonix.android.zdcalendar.action.SYNC_CALDAV")
                    || action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH")
                    || action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START")) {
                ZCalendar curCalendar = activity.getCurrentCalendar();
                if (BirthdayEventUtils.getBirthdayEvent(activity, curCalendar) == null && activity.isLoading()) {
                    activity.eventLoader.reload();
                }
            } else if (action
                    .equals("com.torvonix.android.zdcalendar.action.LOADING_FINISHED")) {
                EventListActivity.access$2300(activity, false);
            }
        }
    }
}
