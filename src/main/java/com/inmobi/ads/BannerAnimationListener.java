/*
 * Ends a banner ad transition when its animation finishes: it completes the transition on the
 * banner, then tells the supplied animation callback. Start and repeat events are ignored.
 */
package com.inmobi.ads;

import android.view.animation.Animation;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Animation listener for banner's animation events
 *
 */
final class BannerAnimationListener implements Animation.AnimationListener {
    final InMobiBanner banner;
    final InMobiBanner.AnimationCallback callback;

    BannerAnimationListener(InMobiBanner banner,
                            InMobiBanner.AnimationCallback callback) {
        this.banner = banner;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        try {
            // The transition is completed before the callback runs; if completeAdTransition
            // throws, the callback is skipped and the error is only logged.
            banner.completeAdTransition();
            callback.onAnimationComplete();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "InMobiBanner$1.onAnimationEnd() handler threw unexpected error");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$1.onAnimationEnd() handler threw unexpected error: " + e.getMessage());
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
