/*
 * Broadcast receiver that closes the calendar selection screen on every broadcast it gets, without
 * reading the intent's action or extras.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CalendarSelectFinishReceiver extends BroadcastReceiver {

    final CalendarSelectActivity activity;

    CalendarSelectFinishReceiver(CalendarSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
