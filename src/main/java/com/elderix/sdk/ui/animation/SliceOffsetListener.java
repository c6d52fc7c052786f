package com.elderix.sdk.ui.animation;

import android.view.animation.Animation;

/**
 * Like SliceAnimationEndListener, writes the stored offset into the slice's currentOffset when the
 * animation ends; this class is not final, so subclasses can override its callbacks.
 */
class SliceOffsetListener implements Animation.AnimationListener {
   final AnimatedStripLayout.StripSlice slice;
   private final int offset;

   SliceOffsetListener(AnimatedStripLayout.StripSlice slice, int offset) {
      this.slice = slice;
      this.offset = offset;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      slice.currentOffset = this.offset;
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
