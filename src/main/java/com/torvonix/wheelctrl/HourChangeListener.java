package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * Keeps the control's selected time in step with its hour wheel.
 */
final class HourChangeListener implements OnWheelChangedListener {
    final HHMMCtrl ctrl;

    HourChangeListener(HHMMCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.selectedCalendar.set(Calendar.HOUR_OF_DAY, newValue);
    }
}
