/*
 * Builds a video card whose end card image sits along the bottom edge under the video and is
 * revealed by growing the card when the user interacts. getDefaultHeight scales the cover and end
 * card heights to cardWidth and stores minHeight and contentHeight. fillLayout creates the end
 * card ImageView at cardWidth by minHeight. onUserInteraction shows that image and starts
 * HeightAnimation on the outer layout. fillLayout and HeightAnimation both read minHeight, so
 * their sizes depend on getDefaultHeight having set it.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class BottomEndCard extends VideoCard {
   // Grows the outer layout from the cover height to the cover plus end card height.
   public final class HeightAnimation extends Animation {
      /**
       * Always endHeight minus startHeight, so an interpolated time of 0 gives startHeight and 1
       * gives endHeight.
       */
      private int heightDelta = 0;
      private int endHeight = 0;
      private int startHeight = 0;
      private RelativeLayout targetLayout;

      public HeightAnimation(final RelativeLayout layout) {
         this.setDuration(1000L);
         this.targetLayout = layout;
         final int height = getCoverHeight(AdProfile.AdFormat.COVER);
         int padding;
         // The bottom padding counts only when fitWidth is set, and it is counted twice, for top
         // and bottom.
         if (fitWidth) {
            padding = sizeProvider.get(Dimens.DimensionKey.CARD_T_BTM_PD);
         } else {
            padding = 0;
         }
         // The end height adds the end card height minHeight and one border, while the start
         // height has two borders. Example: cover 400, padding 10, border 2, minHeight 120 gives
         // end 542, start 424 and delta 118.
         this.endHeight = (minHeight + height + padding * 2 + borderSize);
         this.startHeight = (height + padding * 2 + borderSize * 2);
         this.heightDelta = (this.endHeight - this.startHeight);
      }

      @Override
      protected final void applyTransformation(final float n, final Transformation transformation) {
         super.applyTransformation(n, transformation);
         // Times above 1 are ignored, so the height stops at endHeight. requestLayout makes the
         // parent measure the new height, and invalidate redraws the layout.
         if (n <= 1.0f) {
            this.targetLayout.getLayoutParams().height = this.startHeight + (int)(n * this.heightDelta);
            this.targetLayout.requestLayout();
            this.targetLayout.invalidate();
         }
      }
   }

   /**
    * Creates a BottomEndCard through the shared EndCardFactory signature.
    */
   public static final class BottomEndCardFactory implements EndCardFactory {
      @Override
      public final BaseAdView create(final Activity activity, final AdType t, final AdProfile adProfile, final EndCardFactory.EndCardListener list) {
         return new BottomEndCard(activity, t, adProfile, list);
      }
   }

   /**
    * Stays null until fillLayout runs, and onUserInteraction dereferences it, so fillLayout must
    * come first.
    */
   private ImageView endCardImage = null;

   private BottomEndCard(final Activity activity, final AdType t, final AdProfile adProfile, final EndCardFactory.EndCardListener list) {
      super(activity, t, adProfile, list);
   }

   @Override
   protected final void fillLayout(final RelativeLayout relativeLayout) {
      super.fillLayout(relativeLayout);
      this.endCardImage = new ImageView((Context)activity);
      final ImageView endCardImage = this.endCardImage;
      // Rule 12 is ALIGN_PARENT_BOTTOM and rule 14 is CENTER_HORIZONTAL. The borderSize bottom
      // margin keeps the image inside the border.
      final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(cardWidth, minHeight);
      p.addRule(12);
      p.addRule(14);
      p.bottomMargin = borderSize;
      endCardImage.setLayoutParams((ViewGroup.LayoutParams)p);
      this.endCardImage.setOnClickListener(clickListener);
      this.endCardImage.setScaleType(ImageView.ScaleType.FIT_XY);
      // When hidden is true the image is shown from the start, and getDefaultHeight already counts
      // it in contentHeight. Otherwise it stays gone until onUserInteraction.
      if (hidden) {
         this.endCardImage.setVisibility(View.VISIBLE);
      } else {
         this.endCardImage.setVisibility(View.GONE);
      }
      this.registerView(AdProfile.AdFormat.ENDCARD1, (View)this.endCardImage);
      this.videoLayout.addView(this.controlView);
      this.addBadge();
      ViewUtils.addViews(relativeLayout, new View[]{this.endCardImage, this.videoLayout, this.coverView});
      this.addShadows((ViewGroup)relativeLayout);
   }

   /**
    * Uses the same CARD_T_BTM_PD value that HeightAnimation adds twice when fitWidth is set.
    */
   @Override
   protected final int getBottomPadding() {
      return sizeProvider.get(Dimens.DimensionKey.CARD_T_BTM_PD);
   }

   @Override
   public final int getDefaultHeight() {
      // Leaves minHeight and contentHeight unchanged and returns 0 when the cover width is 0.
      // Example: cardWidth 600, cover 300x200, end card height 60 gives scale 2, minHeight 120,
      // content 400, or 520 when hidden.
      int result = 0;
      final AdProfile.ImageAsset imageAsset = (AdProfile.ImageAsset)adSpec.get(AdProfile.AdFormat.COVER);
      final int height = ((AdProfile.ImageAsset)adSpec.get(AdProfile.AdFormat.ENDCARD1)).getHeight();
      final int width = imageAsset.getWidth();
      final int height2 = imageAsset.getHeight();
      if (width != 0) {
         final float n = cardWidth / (float)width;
         minHeight = (int)(height * n);
         contentHeight = (hidden ? minHeight : 0) + (int)(height2 * n);
         result = contentHeight;
      }
      return result;
   }

   @Override
   protected final void onUserInteraction() {
      // Only the non-hidden layout expands; in the hidden layout the image is already shown. The
      // bottom shadow is removed and padding is applied before the animation starts, so the growth
      // starts from the padded layout.
      if (!hidden) {
         this.endCardImage.setVisibility(View.VISIBLE);
         if (shadowBottom != null) {
            shadowBottom.setVisibility(View.GONE);
         }
         this.onEnabledChanged(true);
         this.applyPadding();
         final HeightAnimation heightAnimation = new HeightAnimation(outerLayout);
         outerLayout.startAnimation((Animation)heightAnimation);
      }
   }
}
