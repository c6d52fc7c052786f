package com.torvonix.android.zdcalendar.view;

import com.c.a.k;

final class MonthlyBackgroundAnimatorListener implements k.b_2 {

    final MonthlyCalendarBackground background;

    MonthlyBackgroundAnimatorListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    /**
     * Stores each value from the animation as the background's animatedValue and redraws; a value
     * that is not an Integer throws ClassCastException.
     */
    @Override
    public void a(k animation) {
        background.animatedValue = (Integer) animation.e();
        background.invalidate();
    }
}
