/*
 * Animator listener that makes a view visible when its fade-in starts, so an alpha animation
 * rising from zero can be seen. The other three callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class FadeInListener2 implements Animator.AnimatorListener
{
    final ImageSlideCard card;
    private final View view;

    FadeInListener2(ImageSlideCard card, View view)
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
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
        // Slides rest INVISIBLE at alpha 0, so visibility must come back before the alpha rises,
        // or the fade would never show.
        this.view.setVisibility(View.VISIBLE);
    }
}
