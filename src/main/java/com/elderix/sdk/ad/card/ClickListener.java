/*
 * Toggles the card's sound on a tap, but only when the card has no downloader or the downloader is
 * playing for this card's uniqueId. Muting goes through onPause and unmuting through onResume, and
 * the event listener hears onMute or onUnmute first.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class ClickListener implements View.OnClickListener {
	final VideoCard owner;
	ClickListener(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void onClick(View v) {
		if(owner.downloader == null || owner.downloader.isPlayingFor(owner.uniqueId)) {
			owner.onUserInteraction();
			
			owner.muted = !owner.muted;
			
			if(owner.muted) {
				if (owner.eventListener != null)
					owner.eventListener.onMute();
				owner.onPause();
			}
			else {
				if (owner.eventListener != null)
					owner.eventListener.onUnmute();
				owner.onResume();
			}
		}
	}
}
