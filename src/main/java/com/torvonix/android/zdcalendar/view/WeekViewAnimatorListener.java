package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class WeekViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final WeekView weekView;

    WeekViewAnimatorListener(WeekView weekView) {
        this.weekView = weekView;
    }

    /**
     * Stores each Integer animation value in the week view and redraws.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        weekView.animatedValue = (Integer) animation.getAnimatedValue();
        weekView.invalidate();
    }
}
