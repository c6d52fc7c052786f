/*
 * Polls every 33 ms until the downloader plays this card's id and its position is past 100, then
 * calls startPlayback.
 */
package com.elderix.sdk.ad.card;

final class UpdateRunnable implements Runnable {
	final VideoCard owner;
	UpdateRunnable(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void run() {
		// Polling ends quietly when the card was deactivated (started2 false) or has no downloader
		// or handler.
		if(owner.downloader == null || owner.handler == null || owner.started2 == false)
			return;
		
		if(owner.downloader.isPlayingFor(owner.uniqueId) && owner.downloader.getPosition() > 100) {
			owner.startPlayback();
		}
		else {
			owner.handler.postDelayed(owner.updateRunnable, 33);
		}
	}
}
