/*
 * Starts the display countdown when the splash view first draws. A new Timer is stored in the
 * manager's timer field and runs the given task once, after delay milliseconds.
 */
package com.torvonix.android.zdcalendar.splash;

import com.torvonix.android.common.splash.SplashView;

import java.util.Timer;
import java.util.TimerTask;

final class SplashStartListener implements SplashView.OnFirstDrawListener {
    final SplashManager manager;
    final TimerTask task;
    final long delay;

    SplashStartListener(SplashManager manager, TimerTask task, long delay) {
        this.manager = manager;
        this.task = task;
        this.delay = delay;
    }

    @Override
    public final void onFirstDraw() {
        // This replaces the reference that the skip, click and fallback paths cancel.
        manager.timer = new Timer();
        manager.timer.schedule(task, delay);
    }
}
