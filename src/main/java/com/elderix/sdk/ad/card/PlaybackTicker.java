/*
 * Polls every 33 ms until the player reports playing with a position above 100, then calls onShow
 * once and stops reposting.
 */
package com.elderix.sdk.ad.card;

final class PlaybackTicker implements Runnable {
	final AbstractOverlayView videoView;

	PlaybackTicker(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void run() {
		// A missing player or handler, or an inactive view, ends polling without showing anything.
		if(this.videoView.player != null && this.videoView.handler != null && this.videoView.active) {
			if(this.videoView.player.isPlaying(this.videoView.playbackTarget) && this.videoView.player.getCurrentPosition() > 100) {
				this.videoView.onShow();
			} else {
				this.videoView.handler.postDelayed(this.videoView.startCheckTask, 33L);
			}
		}
	}
}
