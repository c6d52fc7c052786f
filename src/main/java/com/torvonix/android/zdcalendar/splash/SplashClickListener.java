/*
 * Handles a tap on the splash image. The ad's action always runs first, and the splash is
 * dismissed and the click reported only when the card has a non-zero jump type.
 */
package com.torvonix.android.zdcalendar.splash;

import android.app.Activity;
import android.view.View;

import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.splash.SplashManager.SplashDisplay;
import com.torvonix.android.zdcalendar.util.AdActionHandler;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class SplashClickListener implements View.OnClickListener {
    final SplashManager manager;
    final Activity activity;
    final CardInfo cardInfo;
    final View view;
    final SplashView splashView;
    final SplashDisplay listener;

    SplashClickListener(SplashManager manager, Activity activity, CardInfo cardInfo, SplashView splashView, SplashDisplay listener, View view) {
        this.manager = manager;
        this.activity = activity;
        this.cardInfo = cardInfo;
        this.splashView = splashView;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The action handler runs before the check below, whatever the jump type is.
        AdActionHandler.handleAdAction(activity, v, cardInfo);
        // A jump type of 0 counts as having no target, and so does a null card.
        boolean canPlay = cardInfo != null && cardInfo.getJumpType() != 0;
        if (!canPlay) {
            // With no target the splash stays up and any running display timer is left alone.
            // clicked is cleared so that SplashFallbackRunnable still fades the splash out when
            // its time is up.
            manager.clicked = false;
            splashView.setOnFirstDrawListener((SplashView.OnFirstDrawListener) null);
            return;
        }
        // Disabling clicks keeps a second tap during the fade-out from running the action again.
        splashView.setClickable(false);
        listener.fadeOutAndRemove(view, splashView);
        if (manager.timer != null) {
            manager.timer.cancel();
        }
        splashView.setOnFirstDrawListener((SplashView.OnFirstDrawListener) null);
        manager.clicked = true;
        // Unlike the skip path, position code 1 is sent with manager.adType, which showSplash sets
        // from the card source.
        ReportUtils.reportAdPosition(manager.context, 1, manager.adId, manager.adType);
    }
}
