/*
 * Copies the wheel values into the picker's selected date each time a wheel stops scrolling;
 * scroll starts are ignored.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelScrollFinishListener implements OnWheelScrollListener {
    final DatePickerDialog owner;

    WheelScrollFinishListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        owner.syncSelectedDate();
    }
}
