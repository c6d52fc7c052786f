package com.torvonix.android.zdcalendar.view;

import android.os.AsyncTask;

/**
 * Fills the constellation note (item 3) with the name of the sign the user last chose; loadState
 * becomes 2 when it is done.
 */
final class LoadFestivalTask extends AsyncTask<Void, Void, String> {
    final InfoNoteGroup group;
    final int constellation;

    LoadFestivalTask(InfoNoteGroup group, int constellation) {
        this.group = group;
        this.constellation = constellation;
    }

    @Override
    protected String doInBackground(Void... params) {
        String[] names = group.constellationNames;
        return names != null && constellation < names.length ? names[constellation] : null;
    }

    @Override
    protected void onPostExecute(String name) {
        InfoNoteGroup.NoteItem item = group.items[3];
        item.line1 = name;
        item.dirty = name == null;
        group.loadState = 2;
        group.requestLayout();
    }
}
