/*
 * Refreshes the editor's clock text when the float layer finishes, reaching the activity through
 * the panel result handler's activity field.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.FloatLayer;

final class EventEditorFloatLayerCloseListener implements FloatLayer.FinishListener {
    final EventEditorActivity.PanelResultHandler owner;

    EventEditorFloatLayerCloseListener(EventEditorActivity.PanelResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished() {
        owner.activity.updateClockText();
    }
}
