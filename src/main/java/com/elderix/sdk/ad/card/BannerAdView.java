/*
 * Image card sized from the banner width and height dimensions instead of the base class's
 * type-based sizes, together with a factory that creates it.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public final class BannerAdView extends ImageCard {
   public BannerAdView(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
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
    * Factory that builds a banner card; displayType is still passed through, although the size
    * overrides ignore it.
    */
   public static final class BannerAdViewFactory implements AdViewFactory {
      @Override
      public final AdViewBase create(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
         return new BannerAdView(activity, displayType, adSpec, eventListener);
      }
   }
}
