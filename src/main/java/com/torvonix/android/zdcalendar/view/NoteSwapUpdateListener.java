package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * On each update, moves both note views so the second stays two item heights below the first.
 */
final class NoteSwapUpdateListener
    implements ValueAnimator.AnimatorUpdateListener
{

    final InfoNoteGroup group;
    final InfoNoteGroup.NoteItem first;
    final InfoNoteGroup.NoteItem second;

    NoteSwapUpdateListener(InfoNoteGroup infonotegroup, InfoNoteGroup.NoteItem noteitem, InfoNoteGroup.NoteItem noteitem1)
    {
        group = infonotegroup;
        first = noteitem;
        second = noteitem1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The Integer from the animation is the target top of the first view. offsetTopAndBottom
        // takes a delta, so the current top is subtracted: value 10 with top 40 gives an offset of
        // -30.
        int i = ((Integer)animation.getAnimatedValue()).intValue();
        View view = first.getView();
        if(view.getVisibility() != 0)
            view.setVisibility(0);
        view.offsetTopAndBottom(i - view.getTop());
        view.invalidate();
        View view1 = second.getView();
        if(view1.getVisibility() != 0)
            view1.setVisibility(0);
        view1.offsetTopAndBottom((i + group.itemHeight * 2) - view1.getTop());
        view1.invalidate();
    }
}
