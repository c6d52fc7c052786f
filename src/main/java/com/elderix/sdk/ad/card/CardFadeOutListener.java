/*
 * Hides the previous card once the animation of the next card, started in
 * CardProgressListener.onProgress, ends; the other callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.a.Animator;

final class CardFadeOutListener implements Animator.AnimatorListener {
    final CardProgressListener progressListener;

    CardFadeOutListener(CardProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public final void onAnimationCancel(Animator a) {
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        // currentCardIndex is read when the animation ends. Index 0 has no predecessor, and this
        // check keeps get(-1) from throwing.
        if (this.progressListener.owner.currentCardIndex > 0) {
            this.progressListener.owner.cards.get(this.progressListener.owner.currentCardIndex - 1).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator a) {
    }

    @Override
    public final void onAnimationStart(Animator a) {
    }
}
