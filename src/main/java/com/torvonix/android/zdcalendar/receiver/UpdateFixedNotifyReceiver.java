package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.StatusNotifManager;

/**
 * Local receiver for festival-group, event and first-day-of-week changes: each of them changes
 * what the fixed (ongoing) week notification shows, so it is drawn again.
 */
public class UpdateFixedNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StatusNotifManager.getInstance().refreshNotification(context);
    }
}
