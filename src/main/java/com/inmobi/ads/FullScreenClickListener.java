/*
 * Handles clicks on the full-screen container. From API 15 on, it looks for a video view with id
 * Integer.MAX_VALUE inside the stored view. It asks the native view's video event listener for
 * full screen only when the video state is not 1, the video ad has not yet requested full screen
 * and a listener is set.
 */
package com.inmobi.ads;

import android.os.Build;
import android.view.View;

import com.inmobi.commons.core.utilities.Logger;

/**
 * Full screen container click handler
 *
 */
final class FullScreenClickListener implements View.OnClickListener {
    final NativeAdView nativeView;
    final View view;

    FullScreenClickListener(NativeAdView nativeView, View view) {
        this.nativeView = nativeView;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        if (Build.VERSION.SDK_INT >= 15) {
            // The search starts from the view given at construction, not from the clicked view.
            VideoAdView videoAdView = (VideoAdView) view.findViewById(Integer.MAX_VALUE);
            if (null != videoAdView) {
                // The video ad is taken from the video view's tag, and its didRequestFullScreen
                // property is cast to boolean.
                final VideoAd videoAd = (VideoAd) videoAdView.getTag();
                if (videoAdView.getVideoState() != 1
                        && !(boolean) videoAd.getProperties().get("didRequestFullScreen")
                        && null != nativeView.videoEventListener) {
                    try {
                        nativeView.videoEventListener.onVideoRequestedFullScreen(videoAd, videoAdView);
                    } catch (Exception e) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL,
                                NativeAdView.TAG, "SDK encountered unexpected error in handling the onVideoRequestedFullScreen event; " + e.getMessage());
                    }
                }
            }
        }
    }
}
