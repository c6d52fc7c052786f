/*
 * Pre-draw action whose only work is to call the switcher's switchLayout just before the next draw
 * and return true.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.util.ViewUtils;

final class CalendarSwitcherHideTask extends ViewUtils.PreDrawAction {

    final CalendarSwitcher switcher;

    CalendarSwitcherHideTask(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public boolean onBeforeDraw() {
        switcher.switchLayout();
        return true;
    }
}
