package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's SplashAD, which fetches a splash ad into the container
 * as soon as it is built. No ad service is reachable here, so it answers "no fill": the listener's
 * onNoAD runs on the main thread and the container stays as it is.
 */
public final class SplashAD {
    /** The code a load without an ad reports. */
    public static final int NO_FILL = 501;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_FILL);
            }
        });
    }
}
