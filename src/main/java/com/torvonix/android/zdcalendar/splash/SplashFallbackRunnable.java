/*
 * Runs on the UI thread when a shown image ad's display time ends. It fades the splash out unless
 * a skip or a click already did so, then stops the display timer.
 */
package com.torvonix.android.zdcalendar.splash;

final class SplashFallbackRunnable implements Runnable {
    final SplashFallbackTask task;

    SplashFallbackRunnable(SplashFallbackTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!task.manager.clicked) {
            task.listener.fadeOutAndRemove(task.view, task.splashView);
        }
        if (task.manager.timer != null) {
            task.manager.timer.cancel();
        }
    }
}
