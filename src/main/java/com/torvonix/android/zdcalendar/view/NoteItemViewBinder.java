/*
 * Fills a two-line note row: the title always goes into the first line, and the second line either
 * shows the subtitle or is taken out of the layout when hideSubtitle is set. Both branches set
 * visibility, so a row view reused for another item is reset either way.
 */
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

    NoteItemViewBinder(InfoNoteGroup group, String title, boolean hideSubtitle, String subtitle)
    {
        this.group = group;
        this.title = title;
        this.hideSubtitle = hideSubtitle;
        this.subtitle = subtitle;
    }

    @Override
    public final void fillView(View view)
    {
        // Both lookups need the view to contain first_line_text and second_line_text; a view
        // without them gives null here and the setText calls below fail.
        TextView titleView = (TextView)view.findViewById(R.id.first_line_text);
        TextView subtitleView = (TextView)view.findViewById(R.id.second_line_text);
        titleView.setText(title);
        if(hideSubtitle)
        {
            // GONE, so the hidden line takes no space. VISIBLE below undoes an earlier GONE on
            // the same view.
            subtitleView.setVisibility(View.GONE);
        } else
        {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }
}
