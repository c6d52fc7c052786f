/*
 * Turns vertical fling gestures into page flips on a PageWidget2, and leaves every other gesture
 * callback unhandled by returning false or doing nothing.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageWidgetGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Widget whose flingDisabled flag, optional pageListener and flip methods onFling uses; the
     * flip direction and index it writes are static on PageWidget2, so they are shared by every
     * widget instance.
     */
    final PageWidget2 pageWidget;

    PageWidgetGestureListener(PageWidget2 pageWidget) {
    	this.pageWidget = pageWidget;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        if (!pageWidget.flingDisabled) {
            // A downward drag of more than 50 px with vertical speed above 50 flips back, e.g. y
            // 100 to 180 gives 80; the else branch mirrors this for upward drags, and anything
            // shorter or slower leaves result false.
            if (e2.getY() - e1.getY() > 50 && Math.abs(velocityY) > 50) {
                // The direction and index are updated before the listener call, so onPageFlip gets
                // this fling's values rather than the last one's.
                PageWidget2.flipDirection = -1;
                PageWidget2.updateFlipIndex();
                if (pageWidget.pageListener != null) {
                    pageWidget.pageListener.onPageFlip(PageWidget2.flipDirection, PageWidget2.flipIndex);
                }
                pageWidget.flipToPrevious();
                result = true;
            } else if (e1.getY() - e2.getY() > 50
                    && Math.abs(velocityY) > 50) {
                PageWidget2.flipDirection = 1;
                PageWidget2.updateFlipIndex();
                if (pageWidget.pageListener != null) {
                    pageWidget.pageListener.onPageFlip(PageWidget2.flipDirection, PageWidget2.flipIndex);
                }
                pageWidget.flipToNext();
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
