package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

/**
 * Writes the almanac note's good (yi) and bad (ji) lines.
 */
final class AlmanacItemBinder implements InfoNoteGroup.NoteItem.NoteItemBinder {
    final InfoNoteGroup group;
    final InfoNoteGroup.NoteItem item;

    AlmanacItemBinder(InfoNoteGroup group, InfoNoteGroup.NoteItem item) {
        this.group = group;
        this.item = item;
    }

    @Override
    public void fillView(View view) {
        ((TextView) view.findViewById(R.id.first_line_text)).setText(item.line1);
        ((TextView) view.findViewById(R.id.second_line_text)).setText(item.line2);
    }
}
