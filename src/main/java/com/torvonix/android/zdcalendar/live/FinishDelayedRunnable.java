/*
 * Closes the receiver's activity only when the resource flag preference is checked and at least
 * 3000 ms have passed since the receiver's recorded screen-on time.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;

import com.torvonix.android.zdclock.prefs.AppPreferences;

final class FinishDelayedRunnable implements Runnable {
    final ScreenStateReceiver receiver;
    final Context context;

    FinishDelayedRunnable(ScreenStateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        boolean checked = AppPreferences.getInstance(this.context).isResourceFlagChecked();
        if (!checked)
            return;
        long elapsed = System.currentTimeMillis() - receiver.screenOnTime;
        // For example, screen on at 10000 and run at 12500 gives 2500 ms, so the activity stays
        // open.
        if (elapsed < 3000L)
            return;
        receiver.activity.finish();
    }
}
