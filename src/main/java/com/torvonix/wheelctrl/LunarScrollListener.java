/*
 * Scroll listener for a LunarCtrl. When a wheel it is registered on stops scrolling, it logs one
 * line and passes the control's current year, month and day back to updateDate in lunar mode;
 * scroll starts are ignored.
 */
package com.torvonix.wheelctrl;

import android.util.Log;

import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class LunarScrollListener implements OnWheelScrollListener {

    final LunarCtrl ctrl;

    LunarScrollListener(LunarCtrl control) {
        ctrl = control;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        Log.d(LunarCtrl.TAG, "LunarCtrl scroll finish");
        ctrl.updateDate(true, ctrl.getYear(), ctrl.getMonth(), ctrl.getDay());
    }
    
}
