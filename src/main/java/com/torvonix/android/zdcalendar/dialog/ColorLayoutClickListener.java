/*
 * Opens the color selection dialog when the color row is clicked. It hides the soft keyboard first
 * and logs an analytics key only when the calendar id is 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class ColorLayoutClickListener implements View.OnClickListener {
    final CalendarEditorFragment owner;

    ColorLayoutClickListener(CalendarEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        CalendarUtils.hideSoftKeyboard(owner.getActivity(), v);
        owner.showColorSelectDialog();
        if (owner.calendar.id == 1) {
            EventLogger.logKeyValue("默认日历行为分布", "日历设置", "颜色");
        }
    }
}
