/*
 * Stops the ringer's playback whenever the phone leaves the idle call state, as when a call rings
 * or is answered.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {

	final AlarmRinger ringer;

	CallStateListener(AlarmRinger alarmRinger) {
		this.ringer = alarmRinger;
	}

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state != 0) {
        	ringer.stopPlayback();
        }
    }
}
