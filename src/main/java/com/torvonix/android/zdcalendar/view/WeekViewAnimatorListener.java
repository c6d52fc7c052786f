package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class WeekViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final WeekView weekView;

    WeekViewAnimatorListener(WeekView weekView) {
        this.weekView = weekView;
    }

    /**
     * Moves the focus indicator to each Integer animation value and redraws.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        weekView.focusX = (Integer) animation.getAnimatedValue();
        weekView.invalidate();
    }
}
