/*
 * Pushes the downloader's current position to every registered progress listener, then reposts
 * itself every 15 ms while a handler exists; stopPlayback and deactivate remove it.
 */
package com.elderix.sdk.ad.card;

final class ProgressRunnable implements Runnable {
	final VideoCard owner;
	ProgressRunnable(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void run() {
		int currentPosition = owner.downloader.getPosition();
		
		for(ProgressListener l : owner.actions) {
			l.onProgress(currentPosition);
		}

		if(owner.handler != null)
			owner.handler.postDelayed(owner.progressRunnable, 15);
	}
}
