/*
 * Handles a tap on the splash skip button: the splash is removed, its display timer stopped, and
 * the skip reported.
 */
package com.torvonix.android.zdcalendar.splash;

import android.view.View;

import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.splash.SplashManager.SplashDisplay;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class SkipClickListener implements View.OnClickListener {
    final SplashManager manager;
    final SplashDisplay listener;
    final View view;
    final SplashView splashView;
    final CardInfo adData;

    SkipClickListener(SplashManager manager, SplashDisplay listener, View view, SplashView splashView, CardInfo adData) {
        this.manager = manager;
        this.listener = listener;
        this.view = view;
        this.splashView = splashView;
        this.adData = adData;
    }

    @Override
    public final void onClick(View v) {
        listener.fadeOutAndRemove(view, splashView);
        if (manager.timer != null) {
            manager.timer.cancel();
        }
        // Clearing the first-draw listener stops a later draw from starting a new display timer
        // after the skip.
        splashView.setOnFirstDrawListener((SplashView.OnFirstDrawListener) null);
        // clicked makes SplashFallbackRunnable leave the splash alone if its task had already been
        // posted.
        manager.clicked = true;
        // Position code 2 is sent together with the source of the skipped card.
        ReportUtils.reportAdPosition(manager.context, 2, manager.adId, adData.getSrc());
    }
}
