/*
 * Registers a Clock for sharing under a share type and returns an array of strings.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Clock;

public interface ClockShareService {
    String[] registerClock(Clock clock, String shareType);
}
