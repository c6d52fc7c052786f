package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ButtonGroup;

final class EventEditorButtonGroupListener implements ButtonGroup.OnSelectionChangeListener {
    final EventEditorActivity host;

    EventEditorButtonGroupListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onSelectionChanged() {
        EventEditorActivity.access$4200(host);
        // Rebuilds weekdays from scratch on each change, mapping every checked option through
        // access$3300. With nothing checked the array is empty.
        Integer[] options = host.weekdayGroup.getCheckedOptions();
        host.recurrenceSetting.weekdays = new int[options.length];
        for (int i = 0; i < options.length; ++i) {
            host.recurrenceSetting.weekdays[i] = EventEditorActivity.access$3300(host, options[i]);
        }
    }
}
