/*
 * Maps video state changes to calls on the native view's video event listener. PLAYED calls
 * onVideoPlayed without the video ad, PAUSED calls onVideoPaused and RESUMED calls onVideoResumed,
 * both with the video ad bound at construction. Any other state value is ignored, and nothing
 * happens when no listener is set.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Video state listener for taking appropriate action for video states
 *
 */
final class VideoStateChangeHandler implements VideoAdView.ActivityTracker {
    final NativeAdView nativeView;
    final VideoAd videoAd;

    VideoStateChangeHandler(NativeAdView nativeView, VideoAd videoAd) {
        this.nativeView = nativeView;
        this.videoAd = videoAd;
    }

    @Override
    public final void onVideoStateChanged(final int appState) {
        if (null != nativeView.videoEventListener) {
            // Each branch wraps its own call, so an exception from the listener is logged and does
            // not leave onVideoStateChanged.
            if (appState == AppState.PLAYED) {

                try {
                    // Unlike the paused and resumed calls, this call takes no video ad.
                    nativeView.videoEventListener.onVideoPlayed();
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL,
                            NativeAdView.TAG, "SDK encountered unexpected error in handling onVideoPlayed event; " + e.getMessage());
                }
            } else if (appState == AppState.PAUSED) {

                try {
                    // The video ad bound at construction identifies which ad paused.
                    nativeView.videoEventListener.onVideoPaused(videoAd);
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL,
                            NativeAdView.TAG, "SDK encountered unexpected error in handling onVideoPaused event; " + e.getMessage());
                }
            } else if (appState == AppState.RESUMED) {

                try {
                    // The resumed event carries the same bound video ad as the paused event.
                    this.nativeView.videoEventListener.onVideoResumed(videoAd);
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL,
                            NativeAdView.TAG, "SDK encountered unexpected error in handling onVideoResumed event; " + e.getMessage());
                }
            }
        }
    }
}
