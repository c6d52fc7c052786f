/*
 * Callback that AlarmRinger.checkStrike attaches to the ringer playing the pre-strike tone. When
 * that ring ends, it runs the strike on the original ringer: type 1 broadcasts it and type 2 plays
 * the matching sound files.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.Strike;

final class StrikeTask implements AlarmRinger.PlaybackCallback {

	final AlarmRinger outer;
	final Ringtone2 alarm;
	final Strike strike;
	final long time;

	StrikeTask(AlarmRinger alarmRinger, Ringtone2 ringtone, Strike strike, long time) {
		this.outer = alarmRinger;
		this.alarm = ringtone;
		this.strike = strike;
		this.time = time;
	}

	@Override
	public final void onDone() {
		if (alarm.getRingtonePath() == null) {
			return;
		}

		switch (strike.getType()) {
			case 1: {
				outer.sendStrike(time, strike);
				break;
			}
			case 2: {
				outer.playStrikeFile(time);
				break;
			}
		}
	}
}
