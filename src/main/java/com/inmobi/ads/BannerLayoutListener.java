/*
 * Records the banner's measured width and height in dp after each global layout pass. Once the
 * banner reports a valid size, the listener unregisters itself, so later layouts no longer change
 * the stored size. Until then it stays registered and measures again on each pass.
 */
package com.inmobi.ads;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.info.DisplayInfo;

/**
 * Helper class to listen and update the banner size parameters after the view
 * was laid out
 *
 */
final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InMobiBanner banner;

    BannerLayoutListener(InMobiBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            // Sizes are converted from measured pixels to dp before they are stored; hasValidSize
            // then judges these dp values.
            banner.widthInDp = DisplayInfo.pxToDp(banner.getMeasuredWidth());
            banner.heightInDp = DisplayInfo.pxToDp(banner.getMeasuredHeight());
            if (banner.hasValidSize()) {
                // From API 16 on, the listener is removed with removeOnGlobalLayoutListener; older
                // versions only offer removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "InMobiBanner$1.onGlobalLayout() handler threw unexpected error");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$1.onGlobalLayout() handler threw unexpected error: " + e.getMessage());
        }
    }
}
