package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.TimeChangeManager;

/**
 * The date changed: today moves and the notes are rebuilt for it.
 */
final class TimeChangeReceiver implements TimeChangeManager.DateChangeListener {
    final InfoNoteGroup group;

    TimeChangeReceiver(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onDateChanged() {
        group.today = SimpleDate.today();
        for (InfoNoteGroup.NoteItem item : group.items) {
            item.dirty = true;
        }
        group.requestLayout();
    }
}
