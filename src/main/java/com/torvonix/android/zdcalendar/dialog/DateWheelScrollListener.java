/*
 * When a wheel stops scrolling, records that wheel's id, copies the date from whichever panel is
 * active into selectedDate, and notifies the result. The start of a scroll is ignored.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class DateWheelScrollListener implements OnWheelScrollListener {

	final DatePickerFragment2 fragment;

	DateWheelScrollListener(DatePickerFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		fragment.selectedWheel = wheel.getId();
		fragment.selectedDate = fragment.lunar ? fragment.lunarPanel.getDate() : fragment.solarPanel.getDate();

		fragment.notifyResult();
	}
}
