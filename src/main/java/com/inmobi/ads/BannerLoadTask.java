package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Helper to show a loaded banner ad
 *
 */
final class BannerLoadTask implements Runnable {
    final boolean animate;
    final InMobiBanner banner;

    BannerLoadTask(InMobiBanner banner) {
        this.banner = banner;
        this.animate = true;
    }

    /**
     * show runs only if canShowAd allows it. animate is always true here. Exceptions are logged
     * and not rethrown, including ones thrown by the failure listener.
     */
    @Override
    public final void run() {
        try {
            if (!banner.hasValidSize()) {
                Logger.log(Logger.InternalLogLevel.ERROR,
                        InMobiBanner.TAG, "The height or width of the banner can not be determined");
                // Let's call the error listener for the user to adjust the width & height.
                banner.adListener.onAdLoadFailed(new AdRequestError(AdRequestError.StatusCode.INTERNAL_ERROR));

            } else {
                // Now that the banner's height and width are known, prepare the ad view and show it.
                banner.prepareAdView();
                if (banner.canShowAd()) {
                    banner.bannerAdUnit.show(animate);
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "SDK encountered unexpected error while loading an ad");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$4.run() threw unexpected error: " + e.getMessage());
        }
    }
}
