/*
 * Pre-draw action that, just before the next draw, makes the switcher invisible, recycles its
 * three cached bitmaps (top, week and note) and clears the animating flag, then returns true.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.torvonix.android.zdcalendar.util.ViewUtils;

final class CalendarSwitcherHideAction extends ViewUtils.PreDrawAction {

    final CalendarSwitcher switcher;

    CalendarSwitcherHideAction(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public boolean onBeforeDraw() {
        switcher.setVisibility(View.INVISIBLE);
        CalendarSwitcher.recycleBitmap(switcher.topBitmap);
        CalendarSwitcher.recycleBitmap(switcher.weekBitmap);
        CalendarSwitcher.recycleBitmap(switcher.noteBitmap);
        switcher.animating = false;
        return true;
    }
}
