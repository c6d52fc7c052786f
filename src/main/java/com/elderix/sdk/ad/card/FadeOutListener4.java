/*
 * Animator listener that hides a view once its animation ends. The carousel attaches one to the
 * outgoing image when that image fades to alpha 0.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class FadeOutListener4 implements Animator.AnimatorListener {
    final ImageCarouselView carousel;
    private final View fadingView;

    FadeOutListener4(ImageCarouselView cs, View view) {
        carousel = cs;
        fadingView = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // INVISIBLE rather than GONE keeps the faded frame in layout while it is hidden. Only the
        // end callback changes anything, and the other three are empty.
        fadingView.setVisibility(View.INVISIBLE);
    }
}
