/*
 * Returns the clock held by a wrapper when it has one. Any other clock, a wrapper holding null, or
 * null itself comes back unchanged.
 */
package com.torvonix.android.zdcalendar.live.util;

import com.torvonix.android.zdcalendar.live.data.ClockWrapper;
import com.torvonix.android.zdclock.model.Clock;

public final class ClockUnwrapper {

    public static Clock unwrap(Clock clock) {
        if (clock instanceof ClockWrapper) {
            ClockWrapper wrapper = (ClockWrapper) clock;
            if (wrapper.getClock() != null) {
                return wrapper.getClock();
            }
        }
        return clock;
    }

}
