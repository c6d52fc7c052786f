/*
 * Scroll listener that LunarCtrlV3 attaches to all three of its wheels. When scrolling stops, it
 * feeds the control's current year, month and day back into updateWheels in lunar mode, so the
 * month labels and the day count follow the new year and month; scroll starts are ignored.
 */
package com.torvonix.wheelctrl;

import android.util.Log;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class LunarV3ScrollListener implements OnWheelScrollListener {

    final LunarCtrlV3 ctrl;

    LunarV3ScrollListener(LunarCtrlV3 control) {
        ctrl = control;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        Log.d(LunarCtrlV3.logTag, "LunarCtrl scroll finish");
        ctrl.updateWheels(true, ctrl.getYear(), ctrl.getMonth(), ctrl.getDay());
    }

}
