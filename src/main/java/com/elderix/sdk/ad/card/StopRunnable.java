/*
 * Runs stopPlayback on the handler after a player error and logs any exception.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.util.Logger;

final class StopRunnable implements Runnable {
	final VideoCard owner;
	StopRunnable(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void run() {
		try {
			owner.stopPlayback();
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
