package com.torvonix.android.zdcalendar.user;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks the SMS code countdown of AuthCodeActivity once a second (message 1): it counts down and
 * shows the seconds left, and at 0 it ends the countdown so the user can ask again.
 */
final class CountdownHandler extends Handler {
    private final AuthCodeActivity activity;

    CountdownHandler(AuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        activity.countdownSeconds--;
        if (activity.countdownSeconds > 0) {
            activity.updateCountdownText();
            activity.scheduleTick();
        } else {
            activity.stopCountdown();
        }
    }
}
