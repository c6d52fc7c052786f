/*
 * Attached in showSplash to the splash logo image, so touches that land on the logo stop there
 * instead of reaching views beneath the overlay.
 */
package com.torvonix.android.zdcalendar.splash;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes all touch events on the splash logo.
 */
final class TouchBlocker implements View.OnTouchListener {
    final SplashManager manager;

    TouchBlocker(SplashManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
