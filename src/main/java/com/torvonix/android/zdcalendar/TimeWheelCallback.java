/*
 * Given to playTextAnimation for the hour and minute wheels; when called, it redraws the editor's
 * time text through updateTimeView.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.VoidCallback;

final class TimeWheelCallback implements VoidCallback {
    final EventEditorWheelListener owner;

    TimeWheelCallback(EventEditorWheelListener owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        this.owner.activity.updateTimeView();
    }
}
