/*
 * Starts the owning VideoAdView when the visibility tracker reports it viewable, provided a
 * VideoAsset is tagged on it and that asset's didCompleteQ4 property is false. Becoming
 * non-viewable does nothing here.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.VisibilityTracker;

final class VisibilityListener implements VisibilityTracker.VisibilityChangeListener {
    final VideoAdView videoPlayer;

    VisibilityListener(VideoAdView videoAdView) {
        videoPlayer = videoAdView;
    }

    @Override
    public final void onVisibilityChanged(boolean isInViewable) {
        if (isInViewable) {
            VideoAsset videoContent = (VideoAsset) videoPlayer.getTag();
            if (videoContent != null &&
                    !(Boolean) videoContent.getProperties().get("didCompleteQ4")) {
                videoPlayer.start();
            }
        }
    }
}
