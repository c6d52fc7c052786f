/*
 * Touch listener that calls the guide controller's advanceCalendarPage at most once per gesture.
 * It fires when a touch moves left from where it went down by more than threshold pixels.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
    /**
     * X position of the last ACTION_DOWN, truncated to an int.
     */
    private int downX;
    /**
     * Reset on each ACTION_DOWN, so every new gesture can advance once.
     */
    private boolean advanced;

    SwipeTouchListener(GuideController owner, int threshold) {
        this.owner = owner;
        this.threshold = threshold;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        final int moveX;
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) me.getX();
                advanced = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) me.getX();
                // Only leftward drags count. For example, downX 300, moveX 180 and threshold 100
                // give 120 > 100. This fires once per gesture, on the first such MOVE.
                if (!advanced && downX - moveX > threshold) {
                    advanced = true;
                    owner.advanceCalendarPage();
                }
                break;
        }

        // Returning false leaves every event for the view's own handling as well.
        return false;
    }

    final GuideController owner;

    final int threshold;
}
