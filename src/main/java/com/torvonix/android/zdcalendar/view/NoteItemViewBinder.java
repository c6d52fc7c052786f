package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

final class NoteItemViewBinder
    implements InfoNoteGroup.NoteItem.NoteItemBinder
{

    final InfoNoteGroup group;
    final String title;
    final boolean hideSubtitle;
    final String subtitle;

    NoteItemViewBinder(InfoNoteGroup infonotegroup, String s, boolean flag, String s1)
    {
        group = infonotegroup;
        title = s;
        hideSubtitle = flag;
        subtitle = s1;
    }

    @Override
    public final void fillView(View view)
    {
        // Fills a note row from the captured strings. The title always goes on the first line, and
        // the second line shows subtitle only when hideSubtitle is false.
        TextView textview = (TextView)view.findViewById(R.id.first_line_text);
        TextView textview1 = (TextView)view.findViewById(R.id.second_line_text);
        textview.setText(title);
        if(hideSubtitle)
        {
            // 8 is View.GONE, so the hidden line takes no space. 0 below is View.VISIBLE, which
            // undoes an earlier GONE on the same view.
            textview1.setVisibility(8);
        } else
        {
            textview1.setText(subtitle);
            textview1.setVisibility(0);
        }
    }
}
