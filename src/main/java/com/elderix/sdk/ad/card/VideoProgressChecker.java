/*
 * Polls every 33 ms and hands off to getDisplayTypeOrdinals once the tracker reports this card's
 * id playing at a position above 100 ms. Polling stops without notice when the tracker or handler
 * is null or the card is no longer playing.
 */
package com.elderix.sdk.ad.card;

final class VideoProgressChecker implements Runnable {
    final ExpandableVideoView videoView;

    VideoProgressChecker(ExpandableVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void run() {
        if (this.videoView.eventTracker != null) {
            if (this.videoView.handler != null) {
                if (this.videoView.playing) {
                    if (this.videoView.eventTracker.isPlaying(this.videoView.uniqueId) && this.videoView.eventTracker.getCurrentPosition() > 100) {
                        this.videoView.getDisplayTypeOrdinals();
                    } else {
                        this.videoView.handler.postDelayed(this.videoView.progressRunnable, 33);
                    }
                }
            }
        }
    }
}
