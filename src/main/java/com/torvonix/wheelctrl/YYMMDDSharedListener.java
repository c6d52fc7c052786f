package com.torvonix.wheelctrl;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.adapter.LunarWheelAdapter;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

/**
 * When any wheel stops, fits the day wheel to the picked month's length (a day past the end moves
 * to the last day) and writes the weekday of the picked date.
 */
final class YYMMDDSharedListener implements OnWheelScrollListener {
    final YYMMDDCtrl ctrl;

    YYMMDDSharedListener(YYMMDDCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        ctrl.tempCalendar.clear();
        ctrl.tempCalendar.set(ctrl.year, ctrl.month, 1);
        int currDayCount = ctrl.tempCalendar.getActualMaximum(Calendar.DATE);
        int day = Math.min(ctrl.day, currDayCount);
        if (ctrl.dayCount != currDayCount) {
            ctrl.dayCount = currDayCount;
            ctrl.dayAdapter = new LunarWheelAdapter(ctrl.ctx, 1, currDayCount);
            ctrl.dayAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
            ctrl.dayWheel.setViewAdapter(ctrl.dayAdapter);
        }
        ctrl.dayWheel.setCurrentItem(day - 1);
        ctrl.day = day;
        ctrl.calendar.set(ctrl.year, ctrl.month, day);
        ctrl.weekText.setText(ctrl.weekdayNames[(ctrl.calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
    }
}
