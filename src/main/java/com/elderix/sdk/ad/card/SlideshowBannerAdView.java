/*
 * Slideshow card sized from the banner width and height dimensions rather than the type-based
 * sizes, with a factory that creates it; all slide timing and animation are inherited.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public final class SlideshowBannerAdView extends SlideshowAdView {
   public SlideshowBannerAdView(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
      super(activity, displayType, adSpec, eventListener);
   }

   @Override
   protected final int getWidthConfig() {
      return this.sizeProvider.getDimension(Dimens.Key.BANNER_WIDTH);
   }

   @Override
   protected final int getHeightConfig() {
      return this.sizeProvider.getDimension(Dimens.Key.BANNER_HEIGHT);
   }

   /**
    * Factory that builds the banner slideshow; displayType is passed through, but the size
    * overrides ignore it.
    */
   public static final class BannerSlideshowFactory implements AdViewFactory {
      @Override
      public final AdViewBase create(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
         return new SlideshowBannerAdView(activity, displayType, adSpec, eventListener);
      }
   }
}
