package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.model.Clock;

/**
 * Tells clocks taken from live content (type 30, see ClockLogicImpl.createClock) from the user's
 * own: those are looked up by their source uid as well.
 */
final class ClockMatcher {
    private static ClockMatcher instance;

    static synchronized ClockMatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ClockMatcher();
        }
        return instance;
    }

    boolean matches(Clock clock) {
        return clock.getClockType() == 30;
    }
}
