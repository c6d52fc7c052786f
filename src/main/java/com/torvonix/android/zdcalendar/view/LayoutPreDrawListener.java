package com.torvonix.android.zdcalendar.view;

import android.view.ViewTreeObserver;

/**
 * Starts the expand animation on the list's next pre-draw, once.
 */
final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InfoNoteGroup group;
    final ViewTreeObserver observer;

    LayoutPreDrawListener(InfoNoteGroup group, ViewTreeObserver observer) {
        this.group = group;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        group.playExpandAnimation();
        return true;
    }
}
