/*
 * Hides the card before the current one when a fade-in ends, leaving only the new card visible. A
 * cancelled fade leaves the previous card showing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class HidePreviousListener implements Animator.AnimatorListener {
   final CarouselTicker ticker;

   HidePreviousListener(final CarouselTicker ticker) {
      this.ticker = ticker;
   }

   @Override
   public final void onAnimationCancel(final Animator animator) {
   }

   @Override
   public final void onAnimationEnd(final Animator animator) {
      // Card 0 has no predecessor, so nothing is hidden at index 0.
      if (this.ticker.carousel.currentIndex > 0) {
         this.ticker.carousel.cardViews.get(this.ticker.carousel.currentIndex - 1).setVisibility(View.GONE);
      }
   }

   @Override
   public final void onAnimationRepeat(final Animator animator) {
   }

   @Override
   public final void onAnimationStart(final Animator animator) {
   }
}
