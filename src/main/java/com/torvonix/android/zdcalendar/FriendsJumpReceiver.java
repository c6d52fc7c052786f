package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the calendar editor when the friends list jumps on to the calendar.
 */
final class FriendsJumpReceiver extends BroadcastReceiver {

    final CalendarEditorActivity activity;

    FriendsJumpReceiver(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
