/*
 * Feeds playback progress to a CarouselEndCard and advances its visible card, reading and writing
 * the card's currentIndex, lastProgress and animator fields directly. Progress is ignored until
 * the card's downloader reports its uniqueId as cached. Forward progress moves at most one card
 * per call.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;

final class CarouselTicker implements ProgressListener {
   final CarouselEndCard carousel;

   CarouselTicker(final CarouselEndCard carousel) {
      this.carousel = carousel;
   }

   @Override
   public final void onFinish() {
   }

   @Override
   public final void onProgress(final int n) {
      if (this.carousel.downloader != null && this.carousel.downloader.isCached(this.carousel.uniqueId)) {
         // Progress went backwards: start over from the first card
         if (this.carousel.lastProgress > n) {
            this.carousel.cardViews.get(this.carousel.currentIndex).setVisibility(View.GONE);
            this.carousel.cardViews.get(0).setVisibility(View.VISIBLE);
            this.carousel.currentIndex = 0;
            this.carousel.lastProgress = n;
         } else {
            this.carousel.lastProgress = n;
            // Moves on when progress reaches the next card's time. Example: with times 0, 10, 20,
            // progress 12 at index 0 gives index 1. A jump to 25 still gives only index 1, and
            // index 2 comes on the next call.
            if (this.carousel.currentIndex < this.carousel.cardViews.size() - 1 && n >= this.carousel.presentTimes.get(this.carousel.currentIndex + 1)) {
               final CarouselEndCard owner = this.carousel;
               final int currentIndex = this.carousel.currentIndex + 1;
               owner.currentIndex = currentIndex;
               // The last card flips in, the others fade in
               if (this.carousel.currentIndex == this.carousel.cardViews.size() - 1 && this.carousel.cardViews.size() != 1) {
                  final View from = this.carousel.cardViews.get(this.carousel.currentIndex - 1);
                  final View to = this.carousel.cardViews.get(this.carousel.currentIndex);
                  // Rotates the outgoing card first; FlipTransitionListener then swaps in the
                  // incoming card.
                  this.carousel.animator = ViewAnimatorBuilder.animate(from).rotate().setDuration(800L).addListener(new FlipTransitionListener(this, to, from));
               } else {
                  final View target = this.carousel.cardViews.get(this.carousel.currentIndex);
                  // Alpha is set to 0 before the view is made visible, so it fades in from
                  // transparent instead of flashing at full opacity. HidePreviousListener hides
                  // the previous card when the fade ends.
                  ViewAlphaHelper.setAlpha(target, 0.0f);
                  target.setVisibility(View.VISIBLE);
                  this.carousel.animator = ViewAnimatorBuilder.animate(target).alpha(1.0f).setDuration(1500L).addListener(new HidePreviousListener(this));
               }
            }
         }
      }
   }
}
