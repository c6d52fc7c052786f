/*
 * Receives the player manager's finished signal and posts a PlayCompleteRunnable onto the card's
 * handler, reached through PlayRunnable's owner; with no handler the signal is dropped.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.core.PlayerManager.PlaybackCallback;

final class PlayCallback implements PlaybackCallback {
	final PlayRunnable owner;

	PlayCallback(PlayRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinished() {
		if(owner.owner.handler != null) {
			owner.owner.handler.post(new PlayCompleteRunnable(this));
		}
	}
}
