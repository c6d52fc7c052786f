/*
 * Timer task that SplashManager.scheduleFallback schedules once, 3000 ms after a source-6 or
 * source-8 splash starts loading. Its run posts SplashTimeoutRunnable to the activity's UI thread,
 * because Android views may only be changed there.
 */
package com.torvonix.android.zdcalendar.splash;

import android.app.Activity;
import android.view.View;

import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.zdcalendar.splash.SplashManager.SplashDisplay;

import java.util.TimerTask;

/**
 * The fields are read by SplashTimeoutRunnable once it is posted.
 */
final class SplashTimeoutTask extends TimerTask {
    final SplashManager manager;
    final Activity activity;
    final View view;
    final SplashView splashView;
    final SplashDisplay listener;

    SplashTimeoutTask(SplashManager manager, Activity activity, SplashDisplay listener, View view, SplashView splashView) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.view = view;
        this.splashView = splashView;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new SplashTimeoutRunnable(this));
    }
}
