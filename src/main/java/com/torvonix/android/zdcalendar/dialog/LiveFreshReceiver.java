/*
 * Refreshes the live content of the fragment's calendar pager when the LIVE_FRESH action arrives
 * and ignores every other action.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiveFreshReceiver extends BroadcastReceiver {

    final MonthlyCalendarFragment owner;

    LiveFreshReceiver(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Putting the constant first avoids a null dereference when the intent carries no action.
        if ("com.torvonix.android.zdcalendar.LIVE_FRESH".equals(intent.getAction())) {
            owner.calendarPager.refreshLive();
        }

    }
}
