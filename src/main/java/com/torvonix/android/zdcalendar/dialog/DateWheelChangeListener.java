/*
 * Plays the wheel sound through the fragment's SoundPlayer on each wheel value change, except when
 * no player was given or while switchPanel is setting dates and isUpdating is false.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class DateWheelChangeListener implements OnWheelChangedListener {

	final DatePickerFragment2 fragment;

	DateWheelChangeListener(DatePickerFragment2 fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onWheelChanged(WheelView wheel, int value) {
        if (fragment.dateSelectListener != null && fragment.isUpdating) {
            fragment.dateSelectListener.playSoundById(R.raw.wheel);
        }
    }
}
