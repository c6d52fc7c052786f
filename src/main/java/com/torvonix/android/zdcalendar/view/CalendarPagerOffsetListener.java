package com.torvonix.android.zdcalendar.view;

import com.c.a.k;

final class CalendarPagerOffsetListener implements k.b_2 {

    final CalendarPager pager;

    CalendarPagerOffsetListener(CalendarPager pager) {
        this.pager = pager;
    }

    /**
     * Each Float animation value becomes the arrow rotation, then the pager redraws.
     */
    @Override
    public void a(k animation) {
        pager.arrowRotation = (Float) animation.e();
        pager.invalidate();
    }
}
