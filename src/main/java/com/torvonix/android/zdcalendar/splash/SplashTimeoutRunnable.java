/*
 * Runs on the UI thread when the 3-second ad wait ends, and always stops the timeout timer
 * afterwards.
 */
package com.torvonix.android.zdcalendar.splash;

import android.view.View;

import com.inmobi.ads.InMobiNative;

final class SplashTimeoutRunnable implements Runnable {
    final SplashTimeoutTask task;

    SplashTimeoutRunnable(SplashTimeoutTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // With no ad ready, the splash is faded, unbound and hidden, and splashShown is set so
        // that late ad callbacks remove it instead of showing it. With an ad ready, splashShown is
        // cleared and the ad path carries on.
        if (!task.manager.adReady) {
            task.listener.fadeOutAndRemove(task.view, task.splashView);
            InMobiNative.unbind(task.splashView);
            task.view.setVisibility(View.GONE);
            task.manager.splashShown = true;
        } else {
            task.manager.splashShown = false;
        }
        if (task.manager.timeoutTimer != null) {
            task.manager.timeoutTimer.cancel();
        }
    }
}
