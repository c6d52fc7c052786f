/*
 * Runnable that performs a single push check for PushScheduler; the TaskRunner type selects which
 * URLs requestAndNotify fetches.
 */
package com.torvonix.android.common.push;

import android.text.format.DateUtils;

import com.torvonix.android.common.utils.TimeUtils;

final class PushRunnable implements Runnable {
    final PushScheduler owner;
    final TaskRunner params;

    PushRunnable(PushScheduler owner, TaskRunner params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        // Type 1 fetches only URL_MESSAGE, and only while TimeUtils.isPushAllowed holds. Type 16
        // fetches only URL_POP, without that check. Type 17 does both, message first.
        int flag = params.getType();
        if (flag == 17) {
            if (TimeUtils.isPushAllowed()) {
                owner.requestAndNotify(PushScheduler.URL_MESSAGE, params,
                        DateUtils.HOUR_IN_MILLIS);
            }

            owner.requestAndNotify(PushScheduler.URL_POP, params,
                    14400000L);
        }

        if (flag == 1) {
            if (TimeUtils.isPushAllowed()) {
                owner.requestAndNotify(PushScheduler.URL_MESSAGE, params,
                        DateUtils.HOUR_IN_MILLIS);
            }
        }

        if (flag == 16) {
            owner.requestAndNotify(PushScheduler.URL_POP, params,
                    14400000L);
        }
    }
}
