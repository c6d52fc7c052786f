package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * Keeps the control's selected time in step with its minute wheel.
 */
final class MinuteChangeListener implements OnWheelChangedListener {
    final HHMMCtrl ctrl;

    MinuteChangeListener(HHMMCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.selectedCalendar.set(Calendar.MINUTE, newValue);
    }
}
