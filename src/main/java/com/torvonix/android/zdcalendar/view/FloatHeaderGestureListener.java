/*
 * Turns touch gestures on the floating header container into scrolling. Scrolls go to
 * scrollByDistance, and flings start the container's scroller within bounds widened by twice the
 * overscroll distance.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FloatHeaderGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FloatHeaderContainer container;

    FloatHeaderGestureListener(FloatHeaderContainer container) {
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets the detector go on to deliver scroll and fling events.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final int scrollX = container.getScrollX();
        // Example: a scrollRange of 100 and an overscroll of 20 give fling bounds of -140 to 140
        // vertically. Horizontal movement is locked to the current scrollX.
        final int maxHeight = container.scrollRange + container.overscrollDistance * 2;
        container.flingStartY = container.getScrollY();
        // The velocity is negated so that a downward finger fling moves the scroll position up.
        // flingStartY records where the fling began for the container.
        container.scroller.fling(scrollX, container.getScrollY(), 0, (int) -velocityY,
                scrollX, scrollX, -maxHeight, maxHeight);
        container.invalidate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return container.scrollByDistance((int)distanceY);
    }
}
