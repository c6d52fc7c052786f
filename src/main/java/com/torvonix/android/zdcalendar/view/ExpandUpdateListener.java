package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Moves each visible note from the top slot towards its row in the expanded list.
 */
final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InfoNoteGroup group;

    ExpandUpdateListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        for (int i = 0; i < group.visibleViews.size(); i++) {
            View view = group.visibleViews.get(i);
            int top = (int) (group.itemHeight * i * (progress));
            view.setVisibility(View.VISIBLE);
            view.offsetTopAndBottom(top - view.getTop());
        }
        group.invalidate();
    }
}
