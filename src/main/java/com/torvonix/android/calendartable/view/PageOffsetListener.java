/*
 * On every animation frame, copies the animated value into the pager's pageOffset and invalidates
 * the pager so the next draw uses it.
 */
package com.torvonix.android.calendartable.view;

import com.nineoldandroids.animation.ValueAnimator;

final class PageOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final DrawingCachePager pager;

    PageOffsetListener(DrawingCachePager owner) {
        pager = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, or this cast throws.
        pager.pageOffset = (Integer)animator.getAnimatedValue();
        pager.invalidate();
    }
}
