/*
 * Receives the delayed stop messages that AlarmRinger posts for timed rings; every message stops
 * playback, and message 1 is the one-hour cutoff posted for a zero duration.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Handler;
import android.os.Message;

final class AlarmHandler extends Handler {

	final AlarmRinger alarmRinger;

	AlarmHandler(AlarmRinger ringLogic) {
        this.alarmRinger = ringLogic;
    }

	@Override
	public final void handleMessage(Message message) {
		alarmRinger.stopPlayback();

		if (message.what == 1) {

			if (null != alarmRinger.callbacks) {
				for (AlarmRinger.PlaybackCallback callback : alarmRinger.callbacks) {
				}
			}

		}
	}
}
