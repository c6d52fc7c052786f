/*
 * Handles events that do not repeat. toTask() gives the task loop type 0 and sets no loop times
 * here, and applyToEvent() only copies the shared fields without building an rrule of its own. The
 * description is just the start date. matches() returns true for every event and rule and skips
 * the base class checks.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Date;

public final class OnceRule extends BaseRecurrence {

    @Override
    public String getDescription(Context context, Event event, RecurrenceRule rule) {
        String result;
        Date date = event.startDate;
        // Lunar events show the lunar form of the start date; all other events format the start
        // millis with the yy-mm-dd pattern resource.
        if (event.lunar) {
            LunarCalendar calendar = new LunarCalendar(date);
            result = CalendarUtils.formatLunarWithRun(context, calendar, true);
        } else {
            String pattern = context.getString(R.string.date_pattern_yy_mm_dd);
            result = TimeUtils.formatMillis(date.getTime(), pattern);
        }
        return result;
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rule) {
        return true;
    }

    @Override
    public boolean applyToEvent(Clock task, Event event) {
        copyTaskToEvent(task, event);
        return true;
    }

    @Override
    public Clock toTask(Event event, RecurrenceRule rule) {
        Clock task = buildBaseTask(event, rule);
        task.setLoopType(0);

        return task;
    }
}
