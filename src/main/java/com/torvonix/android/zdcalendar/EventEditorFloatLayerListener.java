package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.FloatLayer;

final class EventEditorFloatLayerListener implements FloatLayer.FinishListener {
    final EventEditorActivity.PanelResultHandler owner;

    EventEditorFloatLayerListener(EventEditorActivity.PanelResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished() {
        // When the layer finishes, the date text is refreshed first and the recurrence label after it.
        owner.activity.updateDateText();
        owner.activity.updateRecurrenceLabel();
    }
}
