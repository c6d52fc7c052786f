/*
 * Passed by EventEditorWheelListener as the playTextAnimation callback for date wheels; when
 * called, it refreshes the date view and then calls EventEditorActivity.access$2600.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.VoidCallback;

final class DateWheelCallback implements VoidCallback {
    final EventEditorWheelListener owner;

    DateWheelCallback(EventEditorWheelListener owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        this.owner.activity.updateDateView();
        EventEditorActivity.access$2600(this.owner.activity);
    }
}
