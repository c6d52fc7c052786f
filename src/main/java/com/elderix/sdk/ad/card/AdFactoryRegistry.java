/*
 * Maps each AdProfile.AdUtils layout type to the EndCardFactory that builds its view, so a caller
 * turns a type into a BaseAdView with getFactory(type).create(...). Both tables are filled once,
 * in the static initializer, when the class is first used, and nothing in this class writes to
 * them afterwards. The keys are enum ordinals, which follow the declaration order of AdUtils.
 * Reordering those constants changes the keys, but both lookups stay consistent because they
 * compute the ordinal the same way. getSupportedTypes gives a quick membership test over exactly
 * the keys that getFactory can resolve.
 */
package com.elderix.sdk.ad.card;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.elderix.sdk.placement.AdProfile;

/**
 * Central registry mapping AdUtils types to their factory implementations.
 */
public final class AdFactoryRegistry {
    /**
     * Keyed by AdUtils ordinal. Types that share a layout, such as SPLASH_IMAGE and
     * SPLASH_IMAGE_GENERAL, still get separate factory instances of the same class.
     */
    private static SparseArray<EndCardFactory> adFactories = null;
    /**
     * Holds true for exactly the keys of adFactories. A type missing here reads as false through
     * SparseBooleanArray.get, which is the same case in which getFactory returns null.
     */
    private static SparseBooleanArray supportedTypes = null;

    static {
        // Every put uses a distinct enum constant, so no entry overwrites another. Adding a type
        // takes one more put here, and the loop below adds it to supportedTypes.
        adFactories = new SparseArray<>();
        adFactories.put(AdProfile.AdUtils.SPLASH_IMAGE.ordinal(), new ImageCard.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_IMAGE_GENERAL.ordinal(), new ImageCard.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_ANIMATION.ordinal(), new SlideshowAdView.SlideshowFactory());
        adFactories.put(AdProfile.AdUtils.SPLASH_ANIMATION_GENERAL.ordinal(), new SlideshowAdView.SlideshowFactory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_STICKER.ordinal(), new StickerVideoAd.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_ENDCARD.ordinal(), new EndCardView.EndCardFactory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_SYNCHCARD.ordinal(), new VideoSynchCardAd.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_APPCARD.ordinal(), new SplashAppCard.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_WEBVIEW.ordinal(), new HtmlCardAd.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_CUSTOMCARD.ordinal(), new CustomCard.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH_VIDEO_GENERAL.ordinal(), new EngageAreaView.EngageFactory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_IMAGE_GENERAL_P.ordinal(), new PortraitImageSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_IMAGE_GENERAL_L.ordinal(), new LandscapeImageSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_VIDEO_GENERAL_P.ordinal(), new PortraitVideoSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_VIDEO_GENERAL_L.ordinal(), new LandscapeVideoSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_IMAGE_APPINSTALL_P.ordinal(), new PortraitAppInstallSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_IMAGE_APPINSTALL_L.ordinal(), new LandscapeAppInstallSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_VIDEO_APPINSTALL_L.ordinal(), new AppInstallView.AppInstallFactory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_VIDEO_ROTATE.ordinal(), new RotateVideoSplash.Factory());
        adFactories.put(AdProfile.AdUtils.SPLASH2_WEBVIEW.ordinal(), new WebViewSplash.Factory());
        adFactories.put(AdProfile.AdUtils.NATIVE_VIDEO.ordinal(), new ExpandableVideoView.Factory());
        adFactories.put(AdProfile.AdUtils.NATIVE_IMAGE.ordinal(), new SingleImageView.Factory());
        adFactories.put(AdProfile.AdUtils.NATIVE_ANIMATION.ordinal(), new ImageCarouselView.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_IMAGE_GENERAL.ordinal(), new ImageAdLayout.ImageAdLayoutFactory());
        adFactories.put(AdProfile.AdUtils.CARD_IMAGE_BRANDCARD.ordinal(), new BrandCard2.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_IMAGE_APPCARD.ordinal(), new ExpandableAppCardLayout.ExpandableAppCardLayoutFactory());
        adFactories.put(AdProfile.AdUtils.CARD_IMAGE_POSTER.ordinal(), new PosterCard2.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_GENERAL.ordinal(), new SlideshowCard.SlideshowCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_CUSTOMCARD.ordinal(), new CustomImageCard.CustomImageCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_BRANDCARD.ordinal(), new BrandCard.BrandCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_APPCARD.ordinal(), new ExpandableAppCard.ExpandableAppCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_VBRANDCARD.ordinal(), new ImageSlideCard.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_ANIMATION_POSTER.ordinal(), new PosterCard.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_GENERAL.ordinal(), new VideoBaseCard.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_PULLDOWN.ordinal(), new BottomEndCard.BottomEndCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_APPCARD.ordinal(), new ExpandableAppCard2.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_BRANDCARD.ordinal(), new ExpandableBrandCard.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_SYNCHCARD.ordinal(), new CarouselEndCard.CarouselEndCardFactory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_CUSTOMCARD.ordinal(), new CustomCard2.Factory());
        adFactories.put(AdProfile.AdUtils.CARD_VIDEO_POSTER.ordinal(), new VideoPosterCard.Factory());
        adFactories.put(AdProfile.AdUtils.BANNER_IMAGE.ordinal(), new BannerAdView.BannerAdViewFactory());
        adFactories.put(AdProfile.AdUtils.BANNER_ANIMATION.ordinal(), new SlideshowBannerAdView.BannerSlideshowFactory());
        adFactories.put(AdProfile.AdUtils.BANNER_VIDEO_SYNCHCARD.ordinal(), new EndCardVideoBanner.Factory());
        supportedTypes = new SparseBooleanArray();
        // Runs after all puts so it mirrors the final key set; keyAt walks the keys in ascending
        // ordinal order.
        for (int i = 0; i < adFactories.size(); i++) {
            supportedTypes.put(adFactories.keyAt(i), true);
        }
    }

    /**
     * Returns the registry's own array rather than a copy, so a write by any caller would change
     * the answer for every later caller.
     */
    public static SparseBooleanArray getSupportedTypes() {
        return supportedTypes;
    }

    /**
     * Returns null for a type with no registered factory, so callers must check getSupportedTypes
     * or handle null before calling create. A null adUtils throws NullPointerException at
     * ordinal().
     */
    public static EndCardFactory getFactory(AdProfile.AdUtils adUtils) {
        return adFactories.get(adUtils.ordinal());
    }
}
