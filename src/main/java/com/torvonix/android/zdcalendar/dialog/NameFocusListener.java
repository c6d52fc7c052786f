/*
 * When a touch ends on a calendar with id 1, logs which text field was touched, either the name
 * field or any other view.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class NameFocusListener implements View.OnTouchListener {
    final CalendarEditorFragment owner;

    NameFocusListener(CalendarEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final boolean logEnable = owner.calendar.id == 1;
        final boolean isUpAction = event.getAction() == MotionEvent.ACTION_UP;

        if (logEnable && isUpAction) {
            EventLogger.logKeyValue("默认日历行为分布", "日历设置", v.getId() == R.id.name ? "名称" : "简介");
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
