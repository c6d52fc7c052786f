/*
 * Animator listener that hides a view once its fade-out ends. Cancel, repeat and start do nothing,
 * so a cancelled fade leaves visibility as it was.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class FadeOutListener3 implements Animator.AnimatorListener
{
    final ImageSlideCard card;
    private final View view;

    FadeOutListener3(ImageSlideCard card, View view)
    {
        this.card = card;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        // Hiding only after the alpha reaches zero keeps the fade visible. INVISIBLE still keeps
        // the view's layout space, so the container does not reflow.
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
    }
}
