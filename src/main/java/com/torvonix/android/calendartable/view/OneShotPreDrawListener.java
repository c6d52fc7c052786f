/*
 * Runs once on the next pre-draw pass: it unregisters itself first, then has the holder's pager
 * capture its drawing cache, and returning true lets that frame be drawn.
 */
package com.torvonix.android.calendartable.view;

import android.view.ViewTreeObserver;

final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final DrawingCachePager.PagerHolder holder;
    final ViewTreeObserver observer;

    OneShotPreDrawListener(DrawingCachePager.PagerHolder holder, ViewTreeObserver observer) {
        this.holder = holder;
        this.observer = observer;
    }

    @Override
    public final boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        holder.pager.captureDrawingCache();
        return true;
    }
}
