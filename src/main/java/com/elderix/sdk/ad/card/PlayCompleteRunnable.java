/*
 * Runs on the card's handler when the player manager reports that playback finished.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.util.Logger;

final class PlayCompleteRunnable implements Runnable {
	final PlayCallback owner;
	PlayCompleteRunnable(PlayCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		try {
			// The player tracker is told of completion and then, because isSupported always
			// returns true, given notifyStart again at once; the fallback tracker only hears
			// completion.
			if(owner.owner.owner.playerView != null) {
				owner.owner.owner.playerView.notifyComplete();
				
				if(VideoCard.isSupported()) {
					owner.owner.owner.playerView.notifyStart();
				}
			}
			if(owner.owner.owner.fallbackView != null) {
				owner.owner.owner.fallbackView.notifyComplete();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
