/*
 * Ends a ring when its tone finishes: restores the saved volume, releases the player for play-once
 * tones, and then runs the ringer's callbacks.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final AlarmRinger outer;
	final boolean looping;

	CompletionListener(AlarmRinger outer, boolean looping) {
		this.outer = outer;
		this.looping = looping;
	}

	@Override
	public final void onCompletion(final MediaPlayer player) {
		outer.restoreVolume();
		if (looping && null != player) {
			try {
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		outer.notifyCallbacks();
	}
}
