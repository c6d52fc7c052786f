package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Once the notes are back in the top slot, the group returns to its collapsed state.
 */
final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;

    CollapseAnimatorListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        group.resetItems();
    }
}
