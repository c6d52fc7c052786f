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
        boolean bool = AppPreferences.getInstance(this.context).isResourceFlagChecked();
        if (!bool)
            return;
        long l = System.currentTimeMillis() - receiver.screenOnTime;
        if (l < 3000L)
            return;
        receiver.activity.finish();
    }
}
