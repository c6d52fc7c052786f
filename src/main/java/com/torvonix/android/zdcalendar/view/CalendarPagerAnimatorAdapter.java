/*
 * Animator listener tied to a CalendarPager whose start and end callbacks both do nothing, so
 * attaching it leaves the pager untouched when an animation begins or ends.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CalendarPagerAnimatorAdapter extends AnimatorListenerAdapter {

    private final CalendarPager pager;

    CalendarPagerAnimatorAdapter(CalendarPager pager) {
        this.pager = pager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
