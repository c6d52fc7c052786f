/*
 * Animator listener that sets its target view to GONE (8) when an animation ends; the slideshow
 * attaches it to the slide that is fading out. Its other callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class HideAfterAnimationListener implements Animator.AnimatorListener {
   final SlideshowAdView owner;
   private final View target;

   HideAfterAnimationListener(SlideshowAdView owner, View target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // GONE takes the transparent slide out of layout, so it no longer catches clicks meant for
      // the visible slide.
      this.target.setVisibility(8);
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
