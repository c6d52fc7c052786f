/*
 * Builds a row of four overlapping vertical strips, each drawing three stacked bitmaps whose
 * middle band animates to a random height. create() lays out the strips once from a shared
 * StripConfig. onProgress() then restarts every strip's random scroll on a timer and reapplies
 * visibility, while onFinish() returns the strips to their minimum offset. Resizing goes through
 * setLayoutParams(), which takes a ratio against the previously recorded size and passes the
 * accumulated scale to every strip. Each strip's end listener stores the target offset so the next
 * animation starts where the last one stopped.
 */
package com.elderix.sdk.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.card.ImageStyle;
import com.elderix.sdk.ad.card.ProgressListener;

import java.util.Random;

public final class AnimatedStripLayout extends RelativeLayout implements ImageStyle, ProgressListener {
   /**
    * Fixed at four slots that create() fills; a slot stays null if construction threw before
    * reaching it, so every loop checks for null.
    */
   private final StripSlice[] slices = new AnimatedStripLayout.StripSlice[4];
   /**
    * Time of the last visibility reapplication, from System.currentTimeMillis(); onProgress does
    * this at most once every 40 ms.
    */
   private long lastVisibilityCheck = 0L;
   /**
    * Time of the last random-scroll pulse; a new pulse needs more than 190 ms to have passed.
    */
   private long lastPulseTime = 0L;
   /**
    * Requested visibility, which onProgress keeps reapplying in case the view's own visibility was
    * changed elsewhere.
    */
   private boolean visible = true;
   private DisplayMode mode;
   /**
    * Size from the previous setLayoutParams call; a zero width means no earlier call, so that call
    * only records sizes and scales nothing.
    */
   private int baseWidth = 0;
   private int baseHeight = 0;
   /**
    * Product of all ratios applied so far, relative to the config sizes.
    */
   private double scale = 1.0D;

   private AnimatedStripLayout(Context context) {
      super(context);
      this.mode = DisplayMode.NORMAL;
   }

   private AnimatedStripLayout(Context context, DisplayMode mode) {
      this(context);
      this.mode = mode;
   }

   public static AnimatedStripLayout create(Activity activity, AnimatedStripLayout.StripConfig config, RelativeLayout.LayoutParams params, DisplayMode mode) {
      AnimatedStripLayout layout = new AnimatedStripLayout(activity, mode);
      // The slices do not exist yet, so this call only records the base size; later calls scale
      // the slices against it.
      layout.setLayoutParams(params);

      // Any exception while building slices is swallowed, so the layout is still returned,
      // possibly holding only the slices built so far.
      try {
         for(int i = 0; i < 4; ++i) {
            StripSlice slice = new StripSlice(activity);
            slice.setConfig(config);
            RelativeLayout.LayoutParams sliceParams = new RelativeLayout.LayoutParams(config.getWidth(), config.getHeight());
            sliceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            slice.setLayoutParams(sliceParams);
            slice.setId(i + 1);
            if (i > 0) {
               // Ids start at 1, so id i is the previous slice; the negative left margin makes
               // neighbours overlap by getOverlap().
               sliceParams.addRule(RelativeLayout.RIGHT_OF, i);
               sliceParams.leftMargin = -config.getOverlap();
            } else {
               sliceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            layout.slices[i] = slice;
            layout.addView(slice);
         }
      } catch (Exception e) {
      }

      layout.setVisibility(View.GONE);
      return layout;
   }

   @Override
   public final DisplayMode getDisplayMode() {
      return mode;
   }

   @Override
   public final void resize(double widthFactor, double heightFactor) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
      layoutParams.height = (int)Math.floor(layoutParams.height * heightFactor);
      layoutParams.topMargin = (int)Math.floor(layoutParams.topMargin * heightFactor);
      layoutParams.leftMargin = (int)Math.floor(layoutParams.leftMargin * widthFactor);
      this.setLayoutParams(layoutParams);
   }

   @Override
   public final void onProgress(int progress) {
      long now = System.currentTimeMillis();
      // If onProgress is called often, the 190 ms gap exceeds the 150 ms slice animation, so each
      // scroll has run its full duration before the next starts.
      if (now - lastPulseTime > 190L) {
         for(int i = 0; i < 4; ++i) {
            if (slices[i] != null) {
               slices[i].startRandomScroll();
            }
         }

         lastPulseTime = now;
      }

      // Visibility is reapplied from the visible flag rather than from the view's current state.
      if (System.currentTimeMillis() - lastVisibilityCheck >= 40L) {
         if (visible) {
            if (this.getVisibility() != View.VISIBLE) {
               this.setVisibility(View.VISIBLE);
            }
         } else if (this.getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
         }

         lastVisibilityCheck = System.currentTimeMillis();
      }
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
      this.setVisibility(this.visible ? View.VISIBLE : View.GONE);
   }

   @Override
   public final void onFinish() {
      // currentOffset is left at the last target, so a later scroll starts its animation from
      // there even though the drawn offset is back at the minimum.
      for(int i = 0; i < 4; ++i) {
         if (slices[i] != null) {
            slices[i].resetScroll();
            slices[i].invalidate();
         }
      }
   }

   /**
    * Sets each strip's middle band to the config's center drawable, read again from the config.
    */
   public final synchronized void loadCenterBitmaps() {
      for(int i = 0; i < 4; ++i) {
         if (slices[i] != null) {
            slices[i].loadCenterBitmap();
         }
      }
   }

   /**
    * Sets each strip's middle band to the config's lower drawable; the top and bottom bands are
    * unchanged.
    */
   public final synchronized void loadBottomBitmaps() {
      for(int i = 0; i < 4; ++i) {
         if (slices[i] != null) {
            slices[i].loadBottomBitmap();
         }
      }
   }

   @Override
   public final void setLayoutParams(ViewGroup.LayoutParams params) {
      super.setLayoutParams(params);
      if (baseWidth != 0) {
         double factor;
         // A height change takes priority over a width change. Non-positive sizes such as
         // MATCH_PARENT or WRAP_CONTENT, or unchanged ones, give a factor of 1. Example: recorded
         // height 200 and new height 300 give factor 1.5, so a 100-wide slice becomes 150.
         if (params.height > 0 && baseHeight > 0 && params.height != baseHeight) {
            factor = params.height / (double)baseHeight;
         } else if (params.width > 0 && baseWidth > 0 && params.width != baseWidth) {
            factor = params.width / (double)baseWidth;
         } else {
            factor = 1.0D;
         }

         // Strips recompute their sizes from config values times this running product, not from
         // already floored sizes, so rounding does not build up there.
         scale *= factor;

         for(int i = 0; i < this.slices.length; ++i) {
            StripSlice slice = this.slices[i];
            if (slice != null) {
               RelativeLayout.LayoutParams sliceParams = (RelativeLayout.LayoutParams)slice.getLayoutParams();
               sliceParams.width = (int)Math.floor(sliceParams.width * factor);
               sliceParams.height = (int)Math.floor(sliceParams.height * factor);
               // The first slice has no overlap margin; the others keep their overlap in
               // proportion.
               if (i > 0) {
                  sliceParams.leftMargin = (int)Math.floor(sliceParams.leftMargin * factor);
               }

               slice.applyScale(scale);
            }
         }
      }

      // Recorded even when non-positive, which the next call then skips in the ratio test.
      baseWidth = params.width;
      baseHeight = params.height;
   }

   /**
    * Supplies the sizes and drawables shared by all strips; the drawables must be BitmapDrawables
    * because toBitmap casts them.
    */
   public interface StripConfig {
      int getOffsetY();
      int getMinSpacing();
      int getMaxSpacing();
      int getSliceGap();
      int getHeight();
      int getWidth();
      int getBottomInset();
      int getOverlap();
      Drawable getTopBitmap();
      Drawable getBottomBitmap();
      Drawable getLowerBitmap();
      Drawable getCenterBitmap();
   }

   /**
    * One strip: top, center and bottom bitmaps stacked against the bottom of its area, where the
    * center band's height is scrollOffset, animated between minOffset and minOffset + randomRange.
    */
   static final class StripSlice extends View {
      /**
       * Offset the next animation starts from; set by applyScale, and by the end listener to the
       * last target.
       */
      int currentOffset = 0;
      private int minOffset = 0;
      private int randomRange = 0;

      private int drawWidth = 0;
      private int sliceHeight = 0;
      private int totalHeight = 0;

      private AnimatedStripLayout.StripSlice.SliceAnimation animation = null;
      private AnimatedStripLayout.StripConfig config = null;

      private Bitmap topBitmap = null;
      private Bitmap bottomBitmap = null;
      private Bitmap centerBitmap = null;
      private float scrollOffset = 0.0F;
      private float offsetForDraw = 0.0F;
      private float drawY = 0.0F;
      private RectF topRect = null;
      private RectF centerRect = null;
      private RectF bottomRect = null;

      public StripSlice(Context context) {
         super(context);
      }

      /**
       * Returns null for a null drawable or a missing or recycled bitmap, and onDraw skips that
       * band; a non-BitmapDrawable throws ClassCastException.
       */
      private static Bitmap toBitmap(Drawable drawable) {
         if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
               return bitmap;
            }
         }

         return null;
      }

      public final void loadCenterBitmap() {
         if (config != null) {
            centerBitmap = toBitmap(config.getCenterBitmap());
         }
      }

      /**
       * Example: height 200, slice gap 20 and bottom inset 30 give randomRange 150, so targets
       * fall in 20..169. Both the current and the drawn offset are reset to the gap.
       */
      public final void applyScale(double factor) {
         if (config != null) {
            drawWidth = (int)Math.floor(config.getWidth() * factor);
            sliceHeight = (int)Math.floor(config.getBottomInset() * factor);
            totalHeight = (int)Math.floor(config.getHeight() * factor);
            currentOffset = (int)Math.floor(config.getSliceGap() * factor);
            minOffset = (int)Math.floor(config.getSliceGap() * factor);
            randomRange = totalHeight - minOffset - (int)Math.floor(config.getBottomInset() * factor);
            scrollOffset = minOffset;
         }
      }

      /**
       * Must run before the first draw, because it allocates the rects that onDraw fills.
       */
      public final void setConfig(AnimatedStripLayout.StripConfig config) {
         this.config = config;
         if (this.config != null) {
            topBitmap = toBitmap(this.config.getTopBitmap());
            bottomBitmap = toBitmap(this.config.getBottomBitmap());
            centerBitmap = toBitmap(this.config.getCenterBitmap());
            topRect = new RectF();
            centerRect = new RectF();
            bottomRect = new RectF();
            applyScale(1.0D);
         }
      }

      public final void loadBottomBitmap() {
         if (config != null) {
            centerBitmap = toBitmap(config.getLowerBitmap());
         }
      }

      public final synchronized void resetScroll() {
         this.clearAnimation();
         scrollOffset = minOffset;
      }

      public final synchronized boolean startRandomScroll() {
         // randomRange must be positive, or Random.nextInt throws IllegalArgumentException.
         int target = minOffset + (new Random()).nextInt(randomRange);
         animation = new StripSlice.SliceAnimation(target, currentOffset);
         animation.setAnimationListener(new SliceAnimationEndListener(this, target));
         this.startAnimation(animation);
         return true;
      }

      @Override
      protected final void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // Example: totalHeight 200, sliceHeight 30 and scrollOffset 50 give drawY 90, so the top
         // band spans 90 to 120, the center 120 to 170 and the bottom 170 to 200. The stack stays
         // at the bottom and its top rises as scrollOffset grows.
         offsetForDraw = sliceHeight * 2 + scrollOffset;
         drawY = totalHeight - offsetForDraw;
         if (topBitmap != null && !topBitmap.isRecycled()) {
            topRect.set(0.0F, drawY, drawWidth, drawY + sliceHeight);
            canvas.drawBitmap(topBitmap, null, topRect, null);
         }

         if (centerBitmap != null && !centerBitmap.isRecycled()) {
            centerRect.set(0.0F, drawY + sliceHeight, drawWidth, drawY + sliceHeight + scrollOffset);
            canvas.drawBitmap(centerBitmap, null, centerRect, null);
         }

         if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomRect.set(0.0F, drawY + sliceHeight + scrollOffset, drawWidth, totalHeight);
            canvas.drawBitmap(bottomBitmap, null, bottomRect, null);
         }

      }

      /**
       * Changes the enclosing strip's scrollOffset and invalidates it instead of transforming the
       * view itself.
       */
      private final class SliceAnimation extends Animation {
         private int targetOffset = 0;
         private int startOffset = 0;
         private int distance = 0;

         public SliceAnimation(int targetOffset, int startOffset) {
            this.setDuration(150L);
            this.targetOffset = targetOffset;
            this.startOffset = startOffset;
            distance = this.targetOffset - this.startOffset;
         }

         /**
          * The frame at time 1.0 is applied too, so scrollOffset ends at the target. Values
          * truncate toward zero; for example, start 20 and target 120 at 0.5 give 70.
          */
         @Override
         protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            if (interpolatedTime <= 1.0F) {
               scrollOffset = startOffset + (int)(distance * interpolatedTime);
               invalidate();
            }

         }
      }
   }
}
