/*
 * Defers an immediate jump to a page until the pager's next pre-draw pass, after layout has run,
 * and unregisters itself so the jump happens only once.
 */
package com.torvonix.android.calendartable.view;

import android.view.ViewTreeObserver;

final class ScrollOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final DrawingCachePager pager;
    final int position;

    ScrollOnPreDrawListener(DrawingCachePager owner, int position) {
        pager = owner;
        this.position = position;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver vto = pager.getViewTreeObserver();
        // The observer is fetched fresh and checked, because removing a listener from an observer
        // that is no longer alive throws.
        if(vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
        }
        pager.scrollToPageNow(position);
        return true;
    }
}
