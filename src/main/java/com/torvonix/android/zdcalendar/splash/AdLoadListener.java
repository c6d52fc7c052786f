/*
 * Receives the result of the aggregate ad load that SplashManager starts for a source-6 advert,
 * and decides whether the splash shows that ad or goes away. On failure it stops the manager's
 * 3-second timeout timer and removes the splash at once. On a non-empty result it sets the
 * manager's adReady flag, which SplashTimeoutRunnable reads, and passes the list to AdShowRunnable
 * on the UI thread.
 */
package com.torvonix.android.zdcalendar.splash;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdcalendar.splash.SplashManager.SplashDisplay;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

final class AdLoadListener implements BaseCard.OnLoadListener {
    final SplashDisplay listener;
    final View view;
    final SplashView splashView;
    final LinearLayout splashContainer;
    final SplashManager manager;
    final Activity activity;
    final TextView skipBtn;
    final CardInfo cardInfo;

    AdLoadListener(SplashManager manager, SplashDisplay listener, View view, SplashView splashView, Activity activity, LinearLayout splashContainer, TextView skipBtn, CardInfo cardInfo) {
        this.listener = listener;
        this.view = view;
        this.splashView = splashView;
        this.manager = manager;
        this.activity = activity;
        this.splashContainer = splashContainer;
        this.skipBtn = skipBtn;
        this.cardInfo = cardInfo;
    }

    @Override
    public final void onLoadFailed() {
        // The timer is cancelled before the fade-out so its timeout task cannot run a second
        // removal afterwards.
        if (manager.timeoutTimer != null) {
            manager.timeoutTimer.cancel();
        }
        listener.fadeOutAndRemove(view, splashView);
    }

    @Override
    public final void onLoadSuccess(List<CardInfo> data) {
        // An empty list is ignored. adReady stays false, so the pending timeout removes the splash
        // when it fires.
        if (data.size() != 0) {
            manager.adReady = true;
            // runOnUiThread moves the view work onto the UI thread, and runs it at once if the
            // callback is already there.
            activity.runOnUiThread(new AdShowRunnable(this, data));
        }
    }
}
