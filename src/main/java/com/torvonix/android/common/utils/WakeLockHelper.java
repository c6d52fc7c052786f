package com.torvonix.android.common.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock held while work runs with the screen off.
 */
public final class WakeLockHelper {

    private static final String TAG = "zdcalendar:WakeLockHelper";

    private final PowerManager.WakeLock wakeLock;

    private WakeLockHelper(Context context) {
        wakeLock = newWakeLock(context);
        wakeLock.setReferenceCounted(false);
    }

    public static WakeLockHelper get(Context context) {
        return new WakeLockHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static PowerManager.WakeLock newWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    public void acquire() {
        wakeLock.acquire();
    }

    public void release() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
