package com.torvonix.android.zdcalendar.view;

import android.view.ViewTreeObserver;

/**
 * Starts the collapse animation on the list's next pre-draw, once.
 */
final class CollapsePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InfoNoteGroup group;
    final ViewTreeObserver observer;

    CollapsePreDrawListener(InfoNoteGroup group, ViewTreeObserver observer) {
        this.group = group;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        group.playCollapseAnimation();
        return true;
    }
}
