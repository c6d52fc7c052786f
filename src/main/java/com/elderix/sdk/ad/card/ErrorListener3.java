/*
 * Hands MediaPlayer errors to the card's onPlayerError and returns its result.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

final class ErrorListener3 implements OnErrorListener {
	final VideoCard owner;
	ErrorListener3(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// onPlayerError always returns true, which tells MediaPlayer the error was handled, so it
		// does not go on to call the completion listener.
		return owner.onPlayerError();
	}
}
