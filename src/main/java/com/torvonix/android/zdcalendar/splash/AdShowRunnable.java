/*
 * Runs on the UI thread after an aggregate ad has loaded. It either shows the first loaded card as
 * the splash image or removes the splash if the timeout has already given up on the ad.
 */
package com.torvonix.android.zdcalendar.splash;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

final class AdShowRunnable implements Runnable {
    final AdLoadListener adLoadListener;
    final List data;

    AdShowRunnable(AdLoadListener adLoadListener, List data) {
        this.adLoadListener = adLoadListener;
        this.data = data;
    }

    @Override
    public final void run() {
        // SplashTimeoutRunnable sets splashShown to true when the 3-second wait ended with no ad
        // ready, so a late ad is dropped.
        if (!adLoadListener.manager.splashShown) {
            if (adLoadListener.manager.timeoutTimer != null) {
                adLoadListener.manager.timeoutTimer.cancel();
            }
            // showImageAd schedules the display timer only when the splash view first draws.
            adLoadListener.manager.showImageAd(adLoadListener.activity, adLoadListener.listener, (CardInfo) data.get(0), adLoadListener.splashContainer, adLoadListener.view, adLoadListener.splashView);
            adLoadListener.skipBtn.setVisibility(View.VISIBLE);
            // Position code 0 is the same code showSplash sends when a splash is added; a click
            // sends 1 and a skip sends 2.
            ReportUtils.reportAdPosition(adLoadListener.manager.context, 0, adLoadListener.manager.adId, adLoadListener.cardInfo.getSrc());
        } else {
            adLoadListener.listener.fadeOutAndRemove(adLoadListener.view, adLoadListener.splashView);
        }
    }
}
