/*
 * On a MediaPlayer error, releases and clears the ringer's player and restores the saved volume;
 * returning true marks the error handled, so no completion callback follows.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.media.MediaPlayer;
import android.util.Log;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final AlarmRinger outer;

	ErrorListener(AlarmRinger outer) {
		this.outer = outer;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		Log.e("ZDClock", "media player onerror.");
		outer.mediaPlayer.release();
		outer.mediaPlayer = null;

		outer.restoreVolume();
		return true;
	}
}
