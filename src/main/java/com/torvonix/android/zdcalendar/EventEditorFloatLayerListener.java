package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.FloatLayer;

final class EventEditorFloatLayerListener implements FloatLayer.FinishListener {
    final EventEditorActivity.PanelResultHandler owner;

    EventEditorFloatLayerListener(EventEditorActivity.PanelResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished() {
        // When the layer finishes, the date text is refreshed first and access$2300 runs after it.
        owner.activity.updateDateText();
        EventEditorActivity.access$2300(owner.activity);
    }
}
