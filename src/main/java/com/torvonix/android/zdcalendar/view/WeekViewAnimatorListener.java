package com.torvonix.android.zdcalendar.view;

import com.c.a.k;

final class WeekViewAnimatorListener implements k.b_2 {

    final WeekView weekView;

    WeekViewAnimatorListener(WeekView weekView) {
        this.weekView = weekView;
    }

    /**
     * Stores each Integer animation value in the week view and redraws.
     */
    @Override
    public void a(k animation) {
        weekView.animatedValue = (Integer) animation.e();
        weekView.invalidate();
    }
}
