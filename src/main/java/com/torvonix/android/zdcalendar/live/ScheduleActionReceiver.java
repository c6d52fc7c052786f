/*
 * Reads the integer ScheduleAction extra and passes it, with the intent, to the activity's
 * onHandleIntent.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScheduleActionReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ScheduleActionReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or a missing extra yields action 0; a null intent is still forwarded as
        // is.
        int action = intent != null ? intent.getIntExtra("ScheduleAction", 0) : 0;
        this.activity.onHandleIntent(intent, action);
    }
}
