/*
 * Switches the editor between two sections when a toggle changes state: on shows the calendar
 * section and hides the advanced one, off does the reverse, so the two are always set opposite.
 */
package com.torvonix.android.zdcalendar.template;

import com.torvonix.android.zdcalendar.view.ToggleStateListener;

final class BaseTemplateToggleListener implements ToggleStateListener {

    final BaseTemplateEditorActivity activity;

    BaseTemplateToggleListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean isOn) {
        BaseTemplateEditorActivity.setAdvancedVisible(activity, !isOn);
        BaseTemplateEditorActivity.setCalendarVisible(activity, isOn);
    }

}
