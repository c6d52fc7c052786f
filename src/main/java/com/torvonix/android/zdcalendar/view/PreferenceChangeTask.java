package com.torvonix.android.zdcalendar.view;

/**
 * A setting changed: every note is rebuilt from the current settings.
 */
final class PreferenceChangeTask implements Runnable {
    final InfoNoteGroup group;
    final String key;

    PreferenceChangeTask(InfoNoteGroup group, String key) {
        this.group = group;
        this.key = key;
    }

    @Override
    public void run() {
        for (InfoNoteGroup.NoteItem item : group.items) {
            item.dirty = true;
        }
        group.requestLayout();
        group.invalidate();
    }
}
