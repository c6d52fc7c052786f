/*
 * Calls the static LiveBaseActivity.prepare for every broadcast this receiver gets, whatever the
 * intent carries.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiveStatusReceiver extends BroadcastReceiver {
    final LiveBaseActivity activity;

    LiveStatusReceiver(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LiveBaseActivity.prepare();
    }
}
