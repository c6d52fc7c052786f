/*
 * Repeatedly reads the tracker's current position, passes it to each ProgressListener in the
 * card's actions, and reposts itself 100 ms later while a handler exists. The class also holds the
 * CardFactory and EventListener2 interfaces.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;

public final class VideoTimeUpdater implements Runnable {
    final ExpandableVideoView videoView;

    VideoTimeUpdater(ExpandableVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void run() {
        // eventTracker is not checked here, so it must be non-null whenever this runs.
        // getDisplayTypeOrdinals posts this task only after VideoProgressChecker has seen a
        // non-null tracker.
        int currPos = this.videoView.eventTracker.getCurrentPosition();
        if (this.videoView.actions != null) {
            for (ProgressListener action : this.videoView.actions) {
                action.onProgress(currPos);
            }
        }

        if (this.videoView.handler != null) {
            // The task reposts itself unconditionally. The loop ends only when showVideo or
            // deactivate removes it from the handler.
            this.videoView.handler.postDelayed(this.videoView.timeUpdateRunnable, 100);
        }
    }

    /**
     * Builds a new card for an ad on each call; the cards report to the given listener.
     */
    public interface CardFactory {
        ImageStyle create(Activity activity, PlacementGroups placementGroups, AdProfile adProfile, EventListener2 eventListener);
    }

    /**
     * Callback set for card and video events. onVideoProgress takes the current position and the
     * total.
     */
    public interface EventListener2 {
        void onClick();

        void onDismiss();

        void onHide();

        void onMute();

        void onReplay();

        void onShow();

        void onStart();

        void onStop();

        void onUnmute();

        void onVastVideoComplete();

        void onVastVideoFirstQuartile();

        void onVastVideoMidpoint();

        void onVastVideoStart();

        void onVastVideoThirdQuartile();

        void onVideoEnd();

        void onVideoProgress(int position, int total);

        void onVideoStart();
    }
}
