/*
 * Callback for one splash ad load. A ready profile is set up on the splash ad with the placement,
 * ad type and auto-play flag captured at construction, and a failure marks the splash ad as failed
 * to load.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.SplashAD;

final class SplashListener implements AdLoader.LoadCallback {
    final AdManager2 controller;
    private final SplashAD splashAd;
    private final String placement;
    private final String adType;
    private final boolean autoPlay;

    SplashListener(AdManager2 controller, SplashAD splashAD, String str, String str2, boolean z) {
        this.controller = controller;
        this.splashAd = splashAD;
        this.placement = str;
        this.adType = str2;
        this.autoPlay = z;
    }

    @Override
    public final void onFailed() {
        this.splashAd.setLoadFailed();
    }

    @Override
    public final void onReady(AdProfile ad) {
        this.splashAd.setup(ad, this.placement, this.adType, this.autoPlay);
    }
}
