package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * Records the 0-based month picked on the month wheel; the day wheel follows when scrolling stops.
 */
final class YYMMDDV3MonthListener implements OnWheelChangedListener {
    final YYMMDDCtrlV3 ctrl;

    YYMMDDV3MonthListener(YYMMDDCtrlV3 ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.month = newValue;
    }
}
