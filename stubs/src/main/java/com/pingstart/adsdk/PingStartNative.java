package com.pingstart.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the PingStart ad SDK's native ad loader. No ad service is reachable here, so every
 * loadAd answers "no fill": the listener's onAdError runs on the main thread.
 */
public class PingStartNative {
    private NativeListener listener;

    public PingStartNative(Context context, int slot) {
    }

    public PingStartNative(Context context, String publisherId, String slotId) {
    }

    public void setAdListener(NativeListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError();
                }
            }
        });
    }

    /** Ties a loaded ad to its view; there is never a loaded ad. */
    public void registerNativeView(View view) {
    }
}
