/*
 * Reacts to sync, birthday, relationship and weather broadcasts by reloading the parts of the
 * fragment that each one names.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncBroadcastReceiver extends BroadcastReceiver {

    final MonthlyCalendarFragment fragment;

    SyncBroadcastReceiver(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only a sync result of 1 re-applies the current calendar through switchCalendar, without
        // jumping. Other results and a missing extra do nothing.
        if (action.equals("com.torvonix.android.zdcalendar.action.SYNC_EVENTS")) {
            if (intent.getIntExtra("syncResult", -1) == 1) {
                fragment.switchCalendar(
                    fragment.getSelectedCalendar(), false);
            }

        } else if (action.equals("com.torvonix.android.zdcalendar.action.SYNC_CALDAV") ||
                action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH") ||
                action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START") ||
                action.equals("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP")) {

            // Each of these four actions reloads the notes for the selected calendar. A CalDAV
            // sync with state 0 also refreshes all data.
            fragment.loadNotesFor(
                fragment.getSelectedCalendar());

            if (action.equals("com.torvonix.android.zdcalendar.action.SYNC_CALDAV")) {
                int state = intent.getIntExtra("syncState", -1);
                if (state == 0)
                    fragment.refreshData();
            }
        } else if ("com.torvonix.android.zdcalendar.WEATHER_REFRESH".equals(action)) {
            fragment.updateWeather();
        }
    }
}
