package com.torvonix.android.zdcalendar.view;

/**
 * Shows the next visible note; the draw that follows schedules the next turn.
 */
final class AutoRotateTask implements Runnable {
    final InfoNoteGroup group;

    AutoRotateTask(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        group.canRotate = true;
        group.animateToNext();
    }
}
