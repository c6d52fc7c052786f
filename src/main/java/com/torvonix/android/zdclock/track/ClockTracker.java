package com.torvonix.android.zdclock.track;

import android.util.Log;

import com.torvonix.android.zdclock.model.Clock;

/**
 * Usage trace of clocks.
 */
public final class ClockTracker {
    public static void onClockValidated(Clock clock) {
        Log.i("ZDClock", "clock type " + clock.getClockType() + " loop " + clock.getLoopType()
                + " next " + clock.getNextAlarmTime());
    }
}
