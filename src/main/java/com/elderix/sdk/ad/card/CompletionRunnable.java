/*
 * Runs stopPlayback for the card that owns the completion listener, on the handler's thread, and
 * logs any exception so it does not escape the posted message.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

import com.elderix.sdk.util.Logger;

final class CompletionRunnable implements Runnable {
	final CompletionListener3 owner;
	
	private final MediaPlayer player;
	CompletionRunnable(CompletionListener3 listener, MediaPlayer player) {
		this.owner = listener;
		this.player = player;
	}

	@Override
	public final void run() {
		try {
			owner.owner.stopPlayback();
		}catch(Exception e) {
			Logger.e(e);
		}
	}
}
