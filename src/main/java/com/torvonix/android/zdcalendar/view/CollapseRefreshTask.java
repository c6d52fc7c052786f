package com.torvonix.android.zdcalendar.view;

/**
 * Lets the list around the group take the collapsed height.
 */
final class CollapseRefreshTask implements Runnable {
    final InfoNoteGroup group;

    CollapseRefreshTask(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.requestLayout();
        if (group.listView != null) {
            group.listView.requestLayout();
        }
    }
}
