/*
 * Accepts or rejects a Listener, which is notified through onAlarm with a Clock.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Clock;

public interface AlarmFilter {
    boolean accept(Listener listener);

    interface Listener {
        void onAlarm(Clock clock);
    }
}
