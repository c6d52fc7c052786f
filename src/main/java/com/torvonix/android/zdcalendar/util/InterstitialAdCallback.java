/*
 * Drives a splash interstitial from its SDK callbacks. The ad is shown as soon as it loads. An
 * error or a dismissal destroys it and asks the splash display to fade out and remove itself, and
 * the end of a video closes the ad. Clicks and video starts are reported with the card's id, using
 * 1 for a click and 0 for a start.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;

import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.InterstitialAd;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.splash.SplashManager;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class InterstitialAdCallback implements InterstitialAd.InterstitialAdListener {

    final Activity activity;
    final CardInfo adModel;
    final InterstitialAd interstitialAd;
    final SplashManager.SplashDisplay listener;
    
    /**
     * listener may be null, in which case the error and dismissal paths only destroy the ad.
     */
    InterstitialAdCallback(Activity activity, CardInfo adModel, InterstitialAd ad, SplashManager.SplashDisplay listener) {
        this.activity = activity;
        this.adModel = adModel;
        this.interstitialAd = ad;
        this.listener = listener;
    }
    
    @Override
    public final void onAdClicked(Ad ad) {
        ReportUtils.reportSplashAd(activity, 1, adModel.getId());
    }

    @Override
    public final void onAdImpression(Ad ad) {}

    @Override
    public final void onAdLoaded(Ad ad) { interstitialAd.show(); }

    @Override
    public final void onAdMute(Ad ad) {}

    @Override
    public final void onAdUnmute(Ad ad) {}

    /**
     * Errors and dismissals share the same teardown, so the splash display is released in both
     * cases; fadeOutAndRemove gets null for both arguments.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if(listener != null) {
            listener.fadeOutAndRemove(null, null);
        }
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if(listener != null) {
            listener.fadeOutAndRemove(null, null);
        }
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {}

    @Override
    public final void onVideoEnd(Ad ad) { if (interstitialAd != null) interstitialAd.close(); }

    @Override
    public final void onVideoProgress(Ad ad, int position, int currentMediaTime) {}

    @Override
    public final void onVideoStart(Ad ad) { ReportUtils.reportSplashAd(activity, 0, adModel.getId()); }
}
