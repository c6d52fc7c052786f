package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * Records the day picked on the day wheel.
 */
final class YYMMDDV3DayListener implements OnWheelChangedListener {
    final YYMMDDCtrlV3 ctrl;

    YYMMDDV3DayListener(YYMMDDCtrlV3 ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.day = newValue + 1;
    }
}
