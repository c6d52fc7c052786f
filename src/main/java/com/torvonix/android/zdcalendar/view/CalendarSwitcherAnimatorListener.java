/*
 * Stores each animated Float in the switcher's progress field and invalidates the switcher, so it
 * redraws on every animation frame with the latest progress value.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class CalendarSwitcherAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final CalendarSwitcher switcher;

    CalendarSwitcherAnimatorListener(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switcher.progress = (Float) animation.getAnimatedValue();
        switcher.invalidate();
    }
}
