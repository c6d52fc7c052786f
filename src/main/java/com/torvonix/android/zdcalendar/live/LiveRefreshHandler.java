/*
 * Re-runs the activity's initContent for every message, whatever its code or payload.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Handler;
import android.os.Message;

final class LiveRefreshHandler extends Handler {
    final LiveBaseActivity activity;

    LiveRefreshHandler(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.initContent();
    }
}
