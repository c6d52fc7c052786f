package com.torvonix.wheelctrl;

import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * Records the year picked on the year wheel; the day wheel follows when scrolling stops.
 */
final class YYMMDDYearListener implements OnWheelChangedListener {
    final YYMMDDCtrl ctrl;

    YYMMDDYearListener(YYMMDDCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        ctrl.year = ctrl.fromWheelIndex(newValue);
    }
}
