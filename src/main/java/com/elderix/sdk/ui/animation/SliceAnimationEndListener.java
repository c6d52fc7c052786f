package com.elderix.sdk.ui.animation;

import android.view.animation.Animation;

/**
 * Writes the animation's target into the slice's currentOffset when the animation ends, so the
 * strip's next random scroll starts from where this one stopped.
 */
final class SliceAnimationEndListener implements Animation.AnimationListener {
   final AnimatedStripLayout.StripSlice slice;
   private final int offset;

   SliceAnimationEndListener(AnimatedStripLayout.StripSlice slice, int offset) {
      this.slice = slice;
      this.offset = offset;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      slice.currentOffset = this.offset;
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
