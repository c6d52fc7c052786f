/*
 * Builds the same strike broadcast as StrikeIntent with the same action, extras and category, but
 * without setPackage, so any receiver matching the action and category can get it.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Intent;

import com.torvonix.android.zdclock.model.Strike;

public final class StrikeIntentV3 extends Intent {

	public StrikeIntentV3(final Strike strike, int requestCode, long triggerTime) {
		super();
		setAction("com.torvonix.android.zdclock.ACTION_ALARM_STRIKE");
		putExtra("extra_key_strike_volume", requestCode);
		putExtra("com.torvonix.android.zdclock.NextAlarmTime", triggerTime);
		putExtra("extra_key_strike_package", strike.getPath());
		addCategory("com.torvonix.android.zdclock.CATEGORY");
	}

}
