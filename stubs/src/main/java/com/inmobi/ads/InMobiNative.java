package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the InMobi ad SDK's InMobiNative (the splash native ad). No ad service is reachable
 * here, so every load answers "no fill": the listener's onAdLoadFailed runs on the main thread and
 * no ad content exists.
 */
public final class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadFailed();

        void onAdLoadSucceeded(InMobiNative ad);

        void onAdDismissed();
    }

    private final NativeAdListener listener;

    public InMobiNative(Activity activity, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed();
            }
        });
    }

    /** The ad's JSON content; only a loaded ad has one. */
    public Object getAdContent() {
        return null;
    }

    /** Reports a click on a loaded ad and opens its page; there is never a loaded ad. */
    public void reportAdClickAndOpenLandingPage(java.util.Map<String, String> params) {
    }

    /** Ties a loaded ad to the view that shows it; there is never a loaded ad. */
    public static void bind(View view, InMobiNative ad) {
    }

    public static void unbind(View view) {
    }
}
