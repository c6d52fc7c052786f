/*
 * Background thread that fetches a time value with HttpUtils.getTime and passes it to its owning
 * ClockDao's syncUpdateTime.
 */
package com.torvonix.android.zdclock.database.impl;

import com.torvonix.common.screen.HttpUtils;

final class TimeUpdateThread extends Thread {
    final ClockDao owner;

    TimeUpdateThread(ClockDao owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final long time = HttpUtils.getTime();
        owner.syncUpdateTime(time);
    }
}
