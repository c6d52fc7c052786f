/*
 * Animator update listener that moves the indicator from position from toward position to on every
 * frame, and when scrolling is set also scrolls the view horizontally in step with it.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;

final class MonthlyIndicatorScrollListener implements ValueAnimator.AnimatorUpdateListener {

    final MonthlyCalendarIndicator indicator;

    final int from, to;
    final boolean scrolling;
    final int scrollStart;
    final int scrollEnd;

    MonthlyIndicatorScrollListener(MonthlyCalendarIndicator indicator, int from, int to, boolean scrolling,
            int scrollStart, int scrollEnd) {
        this.indicator = indicator;
        this.from = from;
        this.to = to;
        this.scrolling = scrolling;
        this.scrollStart = scrollStart;
        this.scrollEnd = scrollEnd;
    }

    /**
     * updateIndicator gets the offset past from. The view scroll follows the same fraction of the
     * way from scrollStart to scrollEnd.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        indicator.updateIndicator(from, to, value - from, false);
        if (scrolling) {
            // With from 2, to 4 and value 3, rate is 0.5; with scrollStart 100 and scrollEnd 300,
            // the view scrolls to 100 + 200 * 0.5 = 200.
            float rate = (value - from) / (to - from);
            int distance = scrollEnd - scrollStart;
            // The int cast drops any fraction toward zero, so the scroll moves in whole pixels.
            int scrollX = scrollStart + (int) (distance * rate);
            // Only the horizontal scroll changes; the current vertical scroll is passed back
            // unchanged.
            indicator.scrollTo(scrollX, indicator.getScrollY());
        }
    }
}
