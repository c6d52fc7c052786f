package com.torvonix.android.zdcalendar.view;

import com.c.a.a_2;
import com.c.a.b_2;

/**
 * Both overrides are empty, so attaching this adds no behaviour.
 */
final class CalendarPagerAnimatorAdapter extends b_2 {

    private final CalendarPager pager;

    CalendarPagerAnimatorAdapter(CalendarPager pager) {
        this.pager = pager;
    }

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void a() {
    }
}
