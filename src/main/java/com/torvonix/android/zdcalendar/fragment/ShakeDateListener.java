/*
 * Reacts to a shake on the default screen. If the shown date is not the current day, it passes a
 * freshly built LunarCalendar to DefaultFragment.updateDate and plays the shake sound.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ShakeCallback;

import java.util.Calendar;

final class ShakeDateListener implements ShakeCallback {
	final DefaultFragment fragment;

	ShakeDateListener(DefaultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onShake() {
		Calendar today = Calendar.getInstance();
		// When the shown date already matches today, the shake does nothing and no sound plays.
		if (!DateTimeUtils.isSameDay(fragment.dateHolder.getDate(), today)) {
			DefaultFragment.updateDate(fragment, new LunarCalendar());
			fragment.shakeSound.play(R.raw.shake);
		}
	}

	@Override
	public final boolean isWeekendEnabled() {
		// Reports the weekend switch's checked state to the shake handling.
		return fragment.weekendSwitch.isChecked();
	}
}
