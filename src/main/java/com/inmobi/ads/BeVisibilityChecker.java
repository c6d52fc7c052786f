/*
 * Decides whether a NativeAd2 counts as visible by comparing the parent's on-screen area with the
 * ad's declared size.
 */
package com.inmobi.ads;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

final class BeVisibilityChecker implements ViewabilityTracker.ViewabilityChecker {
    /**
     * Reused on every call; getGlobalVisibleRect overwrites it.
     */
    private final Rect visibleRect = new Rect();

    @Override
    public final boolean isVisible(@Nullable View view, @Nullable View parent,
                             int minPercentViewed, @NonNull Object adModel) {
        boolean isVisible = false;

        if (adModel instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) adModel;

            // Ensure all hierarchical components are actually visible
            // to user.
            if (!nativeAd.isDestroyed() &&
                    null != parent &&
                    null != view &&
                    parent.isShown() &&
                    null != view.getParent() &&
                    parent.getGlobalVisibleRect(this.visibleRect)) {
                long visibleArea = (long) this.visibleRect.height() *
                        (long) this.visibleRect.width();
                long totalArea = (long) nativeAd.getSize().getHeight() *
                        (long) nativeAd.getSize().getWidth();
                // Areas are longs so the products cannot overflow int, and totalArea > 0 rejects
                // zero-size ads. Example: a 100×50 visible rect gives 5000, a 100×100 ad gives
                // 10000, and with minPercentViewed 50, 500000 >= 500000 passes.
                if (totalArea > 0 && visibleArea * 100 >= totalArea * minPercentViewed) {
                    isVisible = true;
                }
            }
        }

        return isVisible;
    }

}
