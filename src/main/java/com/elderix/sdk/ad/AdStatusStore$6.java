/*
 * Load callback bound to one splash ad request. A ready profile is handed to the splash ad with
 * the placement, ad type and auto-play flag captured at construction, and a failure marks the
 * splash ad as failed to load.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.SplashAD;

final class AdStatusStore$6 implements AdLoader.LoadCallback {
    final AdStatusStore owner;
    private final boolean autoPlay;
    private final String adType;

    private final SplashAD splashAd;
    private final String placement;

    AdStatusStore$6(AdStatusStore adSessionStore, SplashAD splashAD, String str, String str2, boolean z) {
        this.owner = adSessionStore;
        this.splashAd = splashAD;
        this.placement = str;
        this.adType = str2;
        this.autoPlay = z;
    }

    @Override
    public void onReady(AdProfile ad) {
        this.splashAd.setup(ad, this.placement, this.adType, this.autoPlay);
    }

    @Override
    public void onFailed() {
        this.splashAd.setLoadFailed();
    }
}
