/*
 * Detects an upward drag on the up-finger guide and switches to the up guide once the drag is long
 * enough. A drag counts only when it starts at or below the controller's swipeThreshold, and it
 * must travel more than threshold pixels upward. For example, with a threshold of 30, a press at
 * 800 triggers once the finger reaches 769.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;

final class FingerGuideTouchListener implements View.OnTouchListener {
    final GuideController controller;
    final int threshold;
    private int startY;

    FingerGuideTouchListener(GuideController controller, int threshold) {
        this.controller = controller;
        this.threshold = threshold;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < controller.swipeThreshold) {
                    break;
                }
                int y = (int) event.getY();
                int deltaY = startY - y;
                if (deltaY > threshold) {
                    controller.switchToUpGuide();
                }
                break;
        }
        // Returning false leaves the touch stream to the view's other handlers.
        return false;
    }
}
