/*
 * Single-method test of whether a Clock is valid.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Clock;

public interface AlarmChecker {
    boolean isValid(Clock clock);
}
