/*
 * Per-frame step of the note swap: the animated Integer is the new top of the first item's view,
 * and the second view follows at that top plus twice the item height, the same gap
 * NoteSwapAnimator sets at start. Both views are made visible on any frame where they are not.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class NoteSwapUpdateListener
    implements ValueAnimator.AnimatorUpdateListener
{

    final InfoNoteGroup group;
    final InfoNoteGroup.NoteItem first;
    final InfoNoteGroup.NoteItem second;

    NoteSwapUpdateListener(InfoNoteGroup group, InfoNoteGroup.NoteItem first, InfoNoteGroup.NoteItem second)
    {
        this.group = group;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        int top = ((Integer)animation.getAnimatedValue()).intValue();
        View firstView = first.getView();
        if(firstView.getVisibility() != View.VISIBLE)
            firstView.setVisibility(View.VISIBLE);
        firstView.offsetTopAndBottom(top - firstView.getTop());
        firstView.invalidate();
        View secondView = second.getView();
        if(secondView.getVisibility() != View.VISIBLE)
            secondView.setVisibility(View.VISIBLE);
        // With itemHeight 40 and an animated value of -30, the first view goes to -30 and the
        // second to 50.
        secondView.offsetTopAndBottom((top + group.itemHeight * 2) - secondView.getTop());
        secondView.invalidate();
    }
}
