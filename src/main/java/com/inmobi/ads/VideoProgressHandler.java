/*
 * Forwards video progress values to the native view's video event listener with the bound video
 * ad. When the value equals COMPLETED, it also fires onVideoCompleted. Nothing happens when no
 * listener is set.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Video progress handler class which handles video progress events
 *
 */
final class VideoProgressHandler implements VideoAdView.VideoProgressListener {
    final VideoAd videoAd;
    final NativeAdView nativeView;

    VideoProgressHandler(@NonNull final NativeAdView nativeView, @NonNull final VideoAd videoAd) {
        this.nativeView = nativeView;
        this.videoAd = videoAd;
    }

    @Override
    public final void onVideoProgress(final int progress) {
        if (null != nativeView.videoEventListener) {
            // Progress is reported before the completion check, so for the COMPLETED value the
            // listener gets onVideoProgressUpdate first and onVideoCompleted second.
            nativeView.videoEventListener.onVideoProgressUpdate(videoAd, progress);
            if (VideoAdView.VideoProgressListener.ProgressState.COMPLETED == progress) {
                // An exception from onVideoCompleted is logged.
                try {
                    nativeView.videoEventListener.onVideoCompleted(videoAd);
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL,
                            NativeAdView.TAG, "SDK encountered unexpected error in handling the onVideoCompleted event; " + e.getMessage());
                }
            }
        }
    }
}
