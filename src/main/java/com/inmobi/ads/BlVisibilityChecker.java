/*
 * Decides whether a NativeVideoAd counts as visible, like the NativeAd2 checker but measuring a
 * VideoAdView parent and requiring its state value to equal 3.
 */
package com.inmobi.ads;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

final class BlVisibilityChecker implements ViewabilityTracker.ViewabilityChecker {
    private final Rect visibleRect = new Rect();

    @Override
    public final boolean isVisible(@Nullable View view, @Nullable View parent,
                             int minPercentViewed, @NonNull Object adModel) {
        boolean isVisible = false;

        if (adModel instanceof NativeVideoAd) {
            NativeVideoAd nativeVideoAd = (NativeVideoAd) adModel;

            // A non-null parent that is not a VideoAdView throws ClassCastException here; a null
            // parent simply fails the check below.
            VideoAdView videoAdView = (VideoAdView) parent;

            if (null != videoAdView && videoAdView.isShown() &&
                    !nativeVideoAd.isDestroyed() && 3 == videoAdView.getState().getValue() &&
                    null != view && null != view.getParent() &&
                    videoAdView.getGlobalVisibleRect(this.visibleRect)) {
                long visibleArea = (long) this.visibleRect.height() * (long) this.visibleRect.width();

                long totalArea = (long) nativeVideoAd.getSize().getHeight()
                        * (long) nativeVideoAd.getSize().getWidth();

                // Example: a 100×30 visible rect over a 100×100 ad gives 300000 against 10000 × 50
                // = 500000 at minPercentViewed 50, so not visible.
                if (totalArea > 0 && visibleArea * 100 >= totalArea * minPercentViewed) {
                    isVisible = true;
                }
            }
        }

        return isVisible;
    }
}
