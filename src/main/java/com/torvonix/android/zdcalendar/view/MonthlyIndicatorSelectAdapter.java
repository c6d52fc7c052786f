/*
 * Animator end listener for moving the indicator to a chosen position. If the animation ended
 * exactly on that position, it shows that position and, because notifyOnSelect is always true,
 * tells the listener which calendar was selected.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class MonthlyIndicatorSelectAdapter extends AnimatorListenerAdapter {

    final MonthlyCalendarIndicator indicator;
    final int position;
    final boolean notifyOnSelect;

    MonthlyIndicatorSelectAdapter(MonthlyCalendarIndicator indicator, int position) {
        this.indicator = indicator;
        this.position = position;
        this.notifyOnSelect = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ValueAnimator move = (ValueAnimator) animation;
        float value = (Float) move.getAnimatedValue();
        // This is an exact float comparison, so an animation that ends on any other value, such as
        // 2.4 for position 3, shows nothing and notifies no one.
        if (value == position) {
            indicator.showPosition(position);
            if (notifyOnSelect && indicator.listener != null) {
                indicator.listener.onCalendarSelected((ZCalendar) indicator.calendars.get(position));
            }
        }
    }
}
