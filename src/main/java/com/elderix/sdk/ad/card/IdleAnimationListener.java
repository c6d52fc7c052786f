/*
 * Listens to the second flip stage and takes no action on any callback. It only holds the
 * FlipTransitionListener that created it.
 */
package com.elderix.sdk.ad.card;

import com.elderix.anim.animation.Animator;

final class IdleAnimationListener implements Animator.AnimatorListener {
   final FlipTransitionListener flip;

   IdleAnimationListener(final FlipTransitionListener flip) {
      this.flip = flip;
   }

   @Override
   public final void onAnimationCancel(final Animator animator) {
   }

   @Override
   public final void onAnimationEnd(final Animator animator) {
   }

   @Override
   public final void onAnimationRepeat(final Animator animator) {
   }

   @Override
   public final void onAnimationStart(final Animator animator) {
   }
}
