package com.torvonix.android.zdcalendar.fragment;

import com.pingstart.adsdk.NativeAd;
import com.pingstart.adsdk.NativeListener;

/**
 * Shows the native ad on the horoscope page once one is loaded; without one nothing shows.
 */
final class NativeAdLoadListener implements NativeListener {
    final ConstellationFragment fragment;

    NativeAdLoadListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        fragment.soloAd = ad;
        fragment.showSoloAd();
    }
}
