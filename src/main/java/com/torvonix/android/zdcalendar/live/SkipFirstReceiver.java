/*
 * Ignores the first broadcast delivered to this instance. On every later one it asks LiveUtils
 * whether the network is connected and passes that result to the activity's onNetworkChanged.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.live.util.LiveUtils;

final class SkipFirstReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    /**
     * Per-instance flag, so a newly created receiver skips its first broadcast again.
     */
    private boolean skipFirst = true;

    SkipFirstReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignore the first broadcast received after registration
        if (this.skipFirst) {
            this.skipFirst = false;
        } else {
            this.activity.onNetworkChanged(LiveUtils.isNetworkConnected(this.activity));
        }
    }
}
