package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * Records the year picked on the year wheel; the day wheel follows when scrolling stops.
 */
final class YYMMDDV3YearListener implements OnWheelChangedListener {
    final YYMMDDCtrlV3 ctrl;

    YYMMDDV3YearListener(YYMMDDCtrlV3 ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.year = ctrl.fromWheelIndex(newValue);
    }
}
