/*
 * Sets its target view to INVISIBLE when an animation ends; unlike GONE, INVISIBLE keeps the
 * view's layout space. The other callbacks do nothing, so a cancel leaves the view as it was.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

class PollingTask$2 implements Animator.AnimatorListener {
   final PollingTask pollingTask;
   private final View target;

   PollingTask$2(final PollingTask pollingTask, final View target) {
      this.pollingTask = pollingTask;
      this.target = target;
   }

   @Override
   public void onAnimationCancel(final Animator animator) {
   }

   @Override
   public void onAnimationEnd(final Animator animator) {
      this.target.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onAnimationRepeat(final Animator animator) {
   }

   @Override
   public void onAnimationStart(final Animator animator) {
   }
}
