/*
 * Listener for the background's fade: at the start it sets fading and redraws; at the end it
 * clears fading, recycles the current bitmap, makes nextBitmap current and calls updateBitmap.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class MonthlyBackgroundAnimatorAdapter extends AnimatorListenerAdapter {

    final MonthlyCalendarBackground background;

    MonthlyBackgroundAnimatorAdapter(MonthlyCalendarBackground background) {
        this.background = background;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        background.fading = false;
        // The old bitmap is recycled before the field is replaced, so nothing may draw it after
        // this point.
        background.currentBitmap.recycle();
        background.currentBitmap = background.nextBitmap;
        background.updateBitmap();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        background.fading = true;
        background.invalidate();
    }
}
