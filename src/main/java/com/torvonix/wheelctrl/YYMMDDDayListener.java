package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * Records the day picked on the day wheel.
 */
final class YYMMDDDayListener implements OnWheelChangedListener {
    final YYMMDDCtrl ctrl;

    YYMMDDDayListener(YYMMDDCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.day = newValue + 1;
    }
}
