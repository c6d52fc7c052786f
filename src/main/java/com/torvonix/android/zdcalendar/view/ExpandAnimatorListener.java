package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Once the notes have slid apart, the expanded layout takes over.
 */
final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final InfoNoteGroup group;

    ExpandAnimatorListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        group.requestLayout();
    }
}
