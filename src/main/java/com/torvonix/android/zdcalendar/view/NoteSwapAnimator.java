package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Callbacks around the swap: one hides the first view and records the index, the other puts both
 * views back at rest.
 */
final class NoteSwapAnimator extends AnimatorListenerAdapter
{

    final InfoNoteGroup group;
    final InfoNoteGroup.NoteItem first;
    final InfoNoteGroup.NoteItem second;
    final int position;

    NoteSwapAnimator(InfoNoteGroup infonotegroup, InfoNoteGroup.NoteItem noteitem, InfoNoteGroup.NoteItem noteitem1, int i)
    {
        super();
        group = infonotegroup;
        first = noteitem;
        second = noteitem1;
        position = i;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        first.getView().setVisibility(4);
        // The click listener reads currentIndex, so clicks go to the item at position from here
        // on.
        group.currentIndex = position;
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
        // Restores the first view at top 0 and the second at 2 * itemHeight, both visible. The
        // offsets are deltas from the current top.
        View view = first.getView();
        view.offsetTopAndBottom(-view.getTop());
        view.setVisibility(0);
        view.invalidate();
        View view1 = second.getView();
        view1.offsetTopAndBottom(group.itemHeight * 2 - view1.getTop());
        view1.setVisibility(0);
        view1.invalidate();
    }
}
