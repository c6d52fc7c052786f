/*
 * Starts video playback for a card by handing its surface, volume and callbacks to the shared
 * downloader.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.VideoItem;
import com.elderix.sdk.util.DeviceInfo2;

final class PlayRunnable implements Runnable {
	final VideoCard owner;

	PlayRunnable(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void run() {
		// Does nothing until both the downloader and the surface from SurfaceListener3 exist.
		if(owner.downloader == null || owner.surface == null)
			return;

		// A running playback for this uniqueId is stopped first, so the same id is never played
		// twice at once.
		if(owner.downloader.isPlayingFor(owner.uniqueId)) {
			owner.downloader.stop(owner.uniqueId);
		}
		
		VideoItem vi = (VideoItem) owner.adSpec.getAsset(AdFormat.VIDEO);
		
		// Volume is 0 when muted and 1 otherwise, and playNow always sets muted first, so playback
		// started through it begins silent. The key passed is the device id followed by the video
		// URL.
		owner.downloader.play(owner.uniqueId, owner.cacheKey, owner.adSpec, owner.slotIndex, owner.surface, owner.muted ? 0.0f : 1.0f,
				DeviceInfo2.getInstance(owner.activity).getId() + vi.getUrl(),
				VideoCard.isSupported(),
				owner.preparedListener,
				owner.completionListener,
				owner.errorListener,
				new PlayCallback(this));
	}
}
