/*
 * Animator listener for showing the switcher: when the animation starts it makes the switcher
 * visible, and when it ends it marks it for redraw, sets animating and requests a redraw.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CalendarSwitcherShowAdapter extends AnimatorListenerAdapter {

    final CalendarSwitcher switcher;

    CalendarSwitcherShowAdapter(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    /**
     * The redraw mark is set before animating is set and the redraw is requested.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        CalendarSwitcher.markNeedsRedraw(switcher);
        switcher.animating = true;
        switcher.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Visibility is set before invalidating so the requested redraw happens on a view that is
        // already visible.
        switcher.setVisibility(View.VISIBLE);
        switcher.invalidate();
    }
}
