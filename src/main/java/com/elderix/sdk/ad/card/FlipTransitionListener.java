/*
 * Runs the two-stage flip to the last carousel card. The first rotation turns the outgoing card.
 * When it ends, the outgoing card is hidden and the incoming card gets its own 800 ms rotation.
 * That second animation is stored as the carousel's animator, so cancelAnimation can stop it.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;
import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;

final class FlipTransitionListener implements Animator.AnimatorListener {
   private final View incomingView;
   private final View outgoingView;
   final CarouselTicker ticker;

   FlipTransitionListener(final CarouselTicker ticker, final View incomingView, final View outgoingView) {
      this.ticker = ticker;
      this.incomingView = incomingView;
      this.outgoingView = outgoingView;
   }

   @Override
   public final void onAnimationCancel(final Animator animator) {
      // On cancel the outgoing card is returned to flat, and the incoming card is hidden and left
      // at -90 degrees.
      ViewAlphaHelper.setRotationX(this.outgoingView, 0.0f);
      this.incomingView.setVisibility(View.GONE);
      ViewAlphaHelper.setRotationX(this.incomingView, -90.0f);
   }

   @Override
   public final void onAnimationEnd(final Animator animator) {
      this.outgoingView.setVisibility(View.GONE);
      // Resets the rotation so the card appears flat if it is shown again after a reset.
      ViewAlphaHelper.setRotationX(this.outgoingView, 0.0f);
      this.incomingView.setVisibility(View.VISIBLE);
      this.ticker.carousel.animator = ViewAnimatorBuilder.animate(this.incomingView).rotate().setDuration(800L).addListener(new IdleAnimationListener(this));
   }

   @Override
   public final void onAnimationRepeat(final Animator animator) {
   }

   @Override
   public final void onAnimationStart(final Animator animator) {
      this.incomingView.setVisibility(View.GONE);
      // The incoming card stays hidden and pre-turned 90 degrees while the outgoing card rotates
      // away.
      ViewAlphaHelper.setRotationX(this.incomingView, 90.0f);
   }
}
