package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ButtonGroup;

final class EventEditorButtonGroupListener implements ButtonGroup.OnSelectionChangeListener {
    final EventEditorActivity host;

    EventEditorButtonGroupListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onSelectionChanged() {
        host.recurrenceChanged = true;
        // Rebuilds weekdays from scratch on each change, mapping every checked option through
        // toWeekday. With nothing checked the array is empty.
        Integer[] options = host.weekdayGroup.getCheckedOptions();
        host.recurrenceSetting.customDays = new int[options.length];
        for (int i = 0; i < options.length; ++i) {
            host.recurrenceSetting.customDays[i] = host.toWeekday(options[i]);
        }
    }
}
