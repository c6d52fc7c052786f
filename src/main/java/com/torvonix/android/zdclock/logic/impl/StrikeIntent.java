/*
 * Builds the broadcast for an alarm strike, carrying the request code, trigger time and strike
 * path as extras under a fixed action and category, and limits delivery to the package named by
 * the strike's path.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Intent;

import com.torvonix.android.zdclock.model.Strike;

public final class StrikeIntent extends Intent {

	public StrikeIntent(final Strike strike, int requestCode, long triggerTime) {
		super();
		setAction("com.torvonix.android.zdclock.ACTION_ALARM_STRIKE");
		setPackage(strike.getPath());
		putExtra("extra_key_strike_volume", requestCode);
		putExtra("com.torvonix.android.zdclock.NextAlarmTime", triggerTime);
		putExtra("extra_key_strike_package", strike.getPath());
		addCategory("com.torvonix.android.zdclock.CATEGORY");
	}

}
