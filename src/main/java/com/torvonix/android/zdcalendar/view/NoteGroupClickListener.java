package com.torvonix.android.zdcalendar.view;

import android.view.View;

final class NoteGroupClickListener
    implements android.view.View.OnClickListener
{

    final InfoNoteGroup group;

    NoteGroupClickListener(InfoNoteGroup group)
    {
        this.group = group;
    }

    @Override
    public final void onClick(View view)
    {
        // Forwards the click to the current item's listener unless the group's animator exists and
        // is running. An item with no listener drops the click.
        if(group.animator == null || !group.animator.isRunning())
        {
            InfoNoteGroup.NoteItem noteItem = group.items[group.currentIndex];
            if(noteItem.clickListener != null)
                noteItem.clickListener.onClick(view);
        }
    }
}
