/*
 * Makes its target view visible as the animation starts, so it appears at the first frame. The
 * other callbacks do nothing, so the view stays visible after the animation ends or is cancelled.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

class PollingTask$3 implements Animator.AnimatorListener {
   final PollingTask pollingTask;
   private final View target;

   PollingTask$3(final PollingTask pollingTask, final View target) {
      this.pollingTask = pollingTask;
      this.target = target;
   }

   @Override
   public void onAnimationCancel(final Animator animator) {
   }

   @Override
   public void onAnimationEnd(final Animator animator) {
   }

   @Override
   public void onAnimationRepeat(final Animator animator) {
   }

   @Override
   public void onAnimationStart(final Animator animator) {
      this.target.setVisibility(View.VISIBLE);
   }
}
