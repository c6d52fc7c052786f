/*
 * Pushes the player's current position to every progress action, then reposts itself every 15 ms
 * while the view still has a handler.
 */
package com.elderix.sdk.ad.card;

final class ProgressNotifier implements Runnable {
	final AbstractOverlayView videoView;

	ProgressNotifier(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void run() {
		// player is read without a null check, so this task may only run while a player exists.
		int elapsed = this.videoView.player.getCurrentPosition();

		for(ProgressListener action : this.videoView.actions) {
			action.onProgress(elapsed);
		}

		if(this.videoView.handler != null) {
			this.videoView.handler.postDelayed(this.videoView.progressTask, 15L);
		}
	}
}
