/*
 * Animator listener that makes its target VISIBLE (0) as soon as an animation starts; the
 * slideshow attaches it to the slide that is fading in.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class ShowOnAnimationStartListener implements Animator.AnimatorListener {
   final SlideshowAdView owner;
   private final View target;

   ShowOnAnimationStartListener(SlideshowAdView owner, View target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      // This happens at start because a GONE view is not drawn, so the fade up from alpha 0 would
      // otherwise not be seen.
      this.target.setVisibility(0);
   }
}
