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
        // Hidden before the cached bitmaps are recycled, so the view is not drawn with them;
        // animating is cleared last.
        switcher.setVisibility(View.INVISIBLE);
        CalendarSwitcher.recyle(switcher.topBitmap);
        CalendarSwitcher.recyle(switcher.weekBitmap);
        CalendarSwitcher.recyle(switcher.noteBitmap);
        switcher.animating = false;
        return true;
    }
}
