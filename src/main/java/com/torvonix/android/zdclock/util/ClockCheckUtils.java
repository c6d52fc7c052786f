package com.torvonix.android.zdclock.util;

import com.torvonix.android.zdclock.model.Clock;

public final class ClockCheckUtils {
    /**
     * True when the clock's lead time has already begun: it should ring now rather than at its
     * alarm time less the lead time.
     */
    public static boolean isNotifyNow(Clock clock) {
        long now = System.currentTimeMillis();
        return clock.getPreTime() > 0 && clock.getAlarmTime() > now
                && clock.getAlarmTime() - clock.getPreTime() <= now;
    }
}
