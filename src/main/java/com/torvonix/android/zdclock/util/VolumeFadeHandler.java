/*
 * On each message from the fader's worker, sets the stream volume to the fader's current elapsed
 * step on this handler's thread, unless the fader was cancelled.
 */
package com.torvonix.android.zdclock.util;

import android.os.Handler;
import android.os.Message;

final class VolumeFadeHandler extends Handler {

	final VolumeFader fader;
	
	VolumeFadeHandler(VolumeFader fader) {
		this.fader = fader;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (!fader.cancelled) {
			// elapsed is read when the message is handled and used directly as the volume index.
			// Flags 0 means no volume UI is shown.
			fader.audioManager.setStreamVolume(fader.streamType, fader.elapsed, 0);
		}
	}

}
