/*
 * Stores each animated Integer in the background's animatedValue and invalidates it, so every
 * frame redraws with the new value; the animator must produce Integer values or the cast fails.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class MonthlyBackgroundAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final MonthlyCalendarBackground background;

    MonthlyBackgroundAnimatorListener(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        background.animatedValue = (Integer) animation.getAnimatedValue();
        background.invalidate();
    }
}
