/*
 * Polls about every 33 ms, while the owner is prepared and has both a click listener and a
 * handler, until the track is ready and its progress exceeds 100, then calls startPlayback. A
 * progress of exactly 100 keeps polling, while 101 starts playback.
 */
package com.elderix.sdk.ad.card;

class VideoReadyChecker implements Runnable {
    final FadeOutListener4 owner;

    VideoReadyChecker(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void run() {
        if (this.owner.clickListener != null && this.owner.handler != null && this.owner.prepared) {
            if (!this.owner.clickListener.isReady(this.owner.trackIndex) || this.owner.clickListener.getProgress() <= 100) {
                this.owner.handler.postDelayed(FadeOutListener4.getReadyChecker(this.owner), 33);
            } else {
                this.owner.startPlayback();
            }
        }
    }
}
