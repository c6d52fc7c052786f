/*
 * Plays the wheel tick on each wheel change, but only when the picker has a sound player, which
 * exists between onStart and onStop. The updating flag must also be true, and updateWheels clears
 * it while it sets dates.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class PickerWheelSoundListener implements OnWheelChangedListener {

	final BirthdayDatePickerDialog picker;

	PickerWheelSoundListener(BirthdayDatePickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int position) {
		if (picker.soundPlayer != null && picker.updating) {
			picker.soundPlayer.playSoundById(R.raw.wheel);
		}
	}
}
