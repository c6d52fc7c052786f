/*
 * Listens to the second stage of a card flip, which CardFlipListener starts on the incoming card.
 * Every callback is empty, so that stage ending, repeating or being cancelled has no further
 * effect.
 */
package com.elderix.sdk.ad.card;

import com.elderix.a.a.Animator;

final class CardFlipEndListener implements Animator.AnimatorListener {
    final CardFlipListener flipListener;

    CardFlipEndListener(CardFlipListener listener) {
        this.flipListener = listener;
    }

    @Override
    public final void onAnimationCancel(Animator a) {
    }

    @Override
    public final void onAnimationEnd(Animator a) {
    }

    @Override
    public final void onAnimationRepeat(Animator a) {
    }

    @Override
    public final void onAnimationStart(Animator a) {
    }
}
