package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.StatusNotifManager;

/**
 * Registered at run time by the application for ACTION_SCREEN_ON: when the screen comes on, the
 * status-bar week notification is redrawn, so it shows the current day after the device slept.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            StatusNotifManager.getInstance().refreshNotification(context);
        }
    }
}
