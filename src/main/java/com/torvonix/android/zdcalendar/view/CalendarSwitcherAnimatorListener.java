package com.torvonix.android.zdcalendar.view;

import com.c.a.k;

final class CalendarSwitcherAnimatorListener implements k.b_2 {

    final CalendarSwitcher switcher;

    CalendarSwitcherAnimatorListener(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    /**
     * Each Float animation value becomes the switcher's progress, then the switcher redraws.
     */
    @Override
    public void a(k animation) {
        switcher.progress = (Float) animation.e();
        switcher.invalidate();
    }
}
