/*
 * Copies each animated value into the pager's arrowRotation field and invalidates the pager, so
 * every frame redraws with the latest value.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class CalendarPagerOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final CalendarPager pager;

    CalendarPagerOffsetListener(CalendarPager pager) {
        this.pager = pager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast means the animator must produce Float values, or this line throws
        // ClassCastException.
        pager.arrowRotation = (Float) animation.getAnimatedValue();
        pager.invalidate();
    }
}
