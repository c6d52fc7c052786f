/*
 * Once the player is prepared and the card is still started, schedules UpdateRunnable 33 ms later
 * to poll until playback has really begun.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.util.Logger;

final class PreparedRunnable implements Runnable {
	final PreparedListener3 owner;
	PreparedRunnable(PreparedListener3 listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		try {
			if(owner.owner.handler != null && owner.owner.started2) {
				owner.owner.handler.postDelayed(owner.owner.updateRunnable, 33);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
