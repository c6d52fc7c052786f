/*
 * Receives visible and invisible view lists from the viewability tracker and passes them to the
 * video manager. For each view it looks for a child video view with id Integer.MAX_VALUE and
 * reports that video view as visible or invisible. The ad model is cast to NativeVideoAd to reach
 * its video manager.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

/**
 * Native Visibility Listener
 *
 */
final class NativeVisibilityUpdater implements ViewabilityTracker.ViewVisibilityListener {
    final AdContainer adContainer;
    final AdModel adModel;

    /**
     * Instantiates a new Native visibility listener.
     *
     * @param adContainer the ad container
     * @param adModel     the ad data model
     */
    NativeVisibilityUpdater(@NonNull final AdContainer adContainer, @NonNull final AdModel adModel) {
        this.adContainer = adContainer;
        this.adModel = adModel;
    }

    @Override
    public final void updateVisibility(final List<View> visibleViews, final List<View> invisibleViews) {

        // Visible views are reported before invisible ones; a view without a matching video view
        // is skipped.
        for (final View view : visibleViews) {
            VideoAdView videoAdView = (VideoAdView) view.findViewById(Integer.MAX_VALUE);
            if (videoAdView != null) {
                ((NativeVideoAd) adModel).getVideoManager().onVisibilityChanged(videoAdView, true);
            }
        }

        // Each video view found here is reported with visibility false.
        for (final View view : invisibleViews) {
            VideoAdView videoAdView = (VideoAdView) view.findViewById(Integer.MAX_VALUE);
            if (videoAdView != null) {
                ((NativeVideoAd) adModel).getVideoManager().onVisibilityChanged(videoAdView, false);
            }
        }
    }
}
