package com.intowow.sdk;

import android.content.Context;

/**
 * Stand-in for the Intowow ad SDK's I2WAPI: the SDK's start and activity lifecycle hooks. With no
 * ad service there is nothing to start, fetch or pause.
 */
public final class I2WAPI {
    private I2WAPI() {
    }

    public static void init(Context context, boolean testMode) {
    }

    public static void onActivityPause(Context context) {
    }

    public static void onActivityResume(Context context) {
    }
}
