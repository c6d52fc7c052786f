/*
 * Forwards video error codes from a video view to the native view's video event listener, together
 * with the video ad bound at construction. Nothing happens when no listener is set, and listener
 * exceptions are logged, not thrown.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Video error listener which invokes video error callback
 *
 */
final class VideoErrorHandler implements VideoAdView.VideoErrorListener {
    final VideoAd videoAd;
    final NativeAdView nativeView;

    VideoErrorHandler(@NonNull final NativeAdView nativeView, @NonNull final VideoAd videoAd) {
        this.nativeView = nativeView;
        this.videoAd = videoAd;
    }

    @Override
    public final void onVideoError(final int errorCode) {
        // The listener field is read on every error, so a listener set after construction still
        // receives later errors.
        if (null != nativeView.videoEventListener) {
            try {
                nativeView.videoEventListener.onVideoError(videoAd, errorCode);
            } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL,
                        NativeAdView.TAG, "SDK encountered unexpected error in handling the onVideoError event; " + e.getMessage());
            }
        }
    }
}
