package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Intowow ad SDK's InterstitialAd (the splash interstitial). No ad service is
 * reachable here, so every loadAd answers "no fill": the listener's onError(this, NO_FILL_ERROR)
 * runs on the main thread, as the SDK delivers its callbacks. Nothing is ever shown.
 */
public class InterstitialAd extends Ad {
    public interface InterstitialAdListener {
        void onAdClicked(Ad ad);

        void onAdImpression(Ad ad);

        void onAdLoaded(Ad ad);

        void onAdMute(Ad ad);

        void onAdUnmute(Ad ad);

        void onError(Ad ad, AdError adError);

        void onInterstitialDismissed(Ad ad);

        void onInterstitialDisplayed(Ad ad);

        void onVideoEnd(Ad ad);

        void onVideoProgress(Ad ad, int position, int duration);

        void onVideoStart(Ad ad);
    }

    private final String placement;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placement) {
        this.placement = placement;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAutoCloseWhenEngaged(boolean autoClose) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL_ERROR);
                }
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }

    public void close() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
