/*
 * Syncs the birthday picker's selected date from its visible wheel each time a wheel stops
 * scrolling; the start of a scroll is ignored.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class PickerScrollListener implements OnWheelScrollListener {

	final BirthdayDatePickerDialog picker;

	PickerScrollListener(BirthdayDatePickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		picker.syncDateFromWheels();
	}
}
