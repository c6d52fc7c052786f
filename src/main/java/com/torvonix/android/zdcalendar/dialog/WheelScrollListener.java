/*
 * Records the pick in DatePickerFragment when a wheel stops scrolling; the start of a scroll is
 * ignored.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelScrollListener implements OnWheelScrollListener {
    final DatePickerFragment panel;

    WheelScrollListener(DatePickerFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        // The stopped wheel's view id becomes wheelId, and the date is read from the picker for
        // the current mode before notifyResult reports it.
        panel.wheelId = wheel.getId();
        panel.date = panel.isLunar ? panel.lunarPicker.getLunarDate() : panel.solarPicker.getDate();
        panel.notifyResult();
    }
}
