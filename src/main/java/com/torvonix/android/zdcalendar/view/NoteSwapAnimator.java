/*
 * Sets up and finishes one note swap inside an InfoNoteGroup. At start it places the first item's
 * view at top 0 and the second at twice the group's item height, both visible; at the end it hides
 * the first view and makes position the group's currentIndex, which NoteGroupClickListener reads
 * to pick the clicked item.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class NoteSwapAnimator extends AnimatorListenerAdapter
{

    final InfoNoteGroup group;
    final InfoNoteGroup.NoteItem first;
    final InfoNoteGroup.NoteItem second;
    final int position;

    NoteSwapAnimator(InfoNoteGroup group, InfoNoteGroup.NoteItem first, InfoNoteGroup.NoteItem second, int position)
    {
        super();
        this.group = group;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        first.getView().setVisibility(View.INVISIBLE);
        group.currentIndex = position;
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
        View firstView = first.getView();
        // offsetTopAndBottom moves by a delta, so subtracting the current top lands at 0; a top of
        // 48 gives an offset of -48.
        firstView.offsetTopAndBottom(-firstView.getTop());
        firstView.setVisibility(View.VISIBLE);
        firstView.invalidate();
        View secondView = second.getView();
        // With itemHeight 40 the second view starts at top 80, whatever its top was before.
        secondView.offsetTopAndBottom(group.itemHeight * 2 - secondView.getTop());
        secondView.setVisibility(View.VISIBLE);
        secondView.invalidate();
    }
}
