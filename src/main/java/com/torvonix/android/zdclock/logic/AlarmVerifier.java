/*
 * Single-method check that returns a boolean verdict for a Clock.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Clock;

public interface AlarmVerifier {
    boolean check(Clock clock);
}
