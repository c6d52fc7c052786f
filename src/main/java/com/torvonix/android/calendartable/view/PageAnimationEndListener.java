/*
 * Forwards the end of a page animation to the pager's onPageAnimationEnd; a cancelled animation
 * reaches it too, since cancel is followed by onAnimationEnd.
 */
package com.torvonix.android.calendartable.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class PageAnimationEndListener extends AnimatorListenerAdapter {

    final DrawingCachePager pager;

    PageAnimationEndListener(DrawingCachePager owner) {
        pager = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        pager.onPageAnimationEnd();
    }
}
