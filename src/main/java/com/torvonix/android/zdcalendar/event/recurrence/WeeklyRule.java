/*
 * Converts between weekly recurrence rules that list one or more weekdays and Clock tasks with
 * loop type 14, whose loop times are the interval followed by one entry per weekday. Weekday
 * values run from 1 to 7 with 1 as Sunday, matching java.util.Calendar. matches() accepts only
 * rules in which no BYDAY entry carries an ordinal. applyToEvent() and toTask() translate between
 * the two forms, and toTask() shifts weekdays when the event's time zone puts the alarm on a
 * different calendar day than the device zone. getDescription() reorders the days for the user's
 * first day of the week before joining their names.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.model.Clock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class WeeklyRule extends BaseRecurrence {

    @Override
    public String getDescription(Context context, Event event, RecurrenceRule rule) {

        // An interval of 1 leaves the count empty in the description.
        String number = rule.interval == 1 ? "" : String.valueOf(rule.interval);
        int[] days = rule.weekDays;
        int dayCount = days.length;
        // Expects non-empty weekDays, as matches() requires. The array is reordered in place, so
        // rule.weekDays itself changes.
        boolean startOnMonday = GlobalPrefs.getFirstDayOfWeek(context) == 2;
        int monthScale = days.length;
        if (startOnMonday) {
            if (days[0] == Calendar.SUNDAY && monthScale > 1) {
                int[] newDays = new int[monthScale];
                for (int i = 1; i < monthScale; i++) {
                    newDays[i - 1] = days[i];
                }
                newDays[monthScale - 1] = days[0];
                for (int i = 0; i < monthScale; i++) {
                    days[i] = newDays[i];
                }
            }
        } else {
            if (days[monthScale - 1] == Calendar.SUNDAY && monthScale > 1) {
                int[] newDays = new int[monthScale];
                newDays[0] = days[monthScale - 1];
                for (int i = 1; i < monthScale; i++) {
                    newDays[i] = days[i - 1];
                }
                for (int i = 0; i < monthScale; i++) {
                    days[i] = newDays[i];
                }
            }
        }

        StringBuilder daysBuilder = new StringBuilder();
        daysBuilder.append(CalendarUtils.getWeekName(context, days[0]));
        for (int i = 1; i < dayCount; i++) {
            daysBuilder.append("、").append(CalendarUtils.getWeekName(context, days[i]));
        }
        return context.getString(R.string.weekly_description, number, daysBuilder.toString());
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rule) {
        if (!super.matches(event, rule)) {
            return false;
        }

        if (!rule.frequency.equals("WEEKLY")) {
            return false;
        }

        if (rule.interval <= 0) {
            return false;
        }

        boolean matches = false;
        int[] days = rule.weekDays;
        int[] weeks = rule.weekIndexes;
        // weekDays and weekIndexes must have the same non-zero length, and every index must be 0,
        // meaning no ordinal such as the one in 2MO.
        if (days != null && days.length != 0 && weeks != null && weeks.length != 0 && days.length == weeks.length) {
            matches = true;
            for (int i = 0; i < days.length; i++) {
                if ((weeks[i] != 0) || (days[i] <= 0) || (days[i] > 7)) {
                    matches = false;
                    break;
                }
            }
        }

        if (!matches) {
            return false;
        }

        if (rule.monthDays != null || rule.byYearDay != null || rule.byWeekNo != null
                || rule.months != null || rule.byHour != null || rule.byMinute != null
                || rule.bySecond != null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean applyToEvent(Clock task, Event event) {
        copyTaskToEvent(task, event);

        RecurrenceRule rule = new RecurrenceRule();
        rule.frequency = "WEEKLY";

        List<Long> extras = task.getLoopTimes();
        rule.interval = extras.get(0).intValue();
        // Loop-time entries from index 1 to the end become the weekdays; entry 0 is the interval.
        rule.weekDays = toIntArrayRange(extras, 1, extras.size());
        // Weekly days carry no ordinal, and matches() requires all-zero weekIndexes.
        rule.weekIndexes = new int[rule.weekDays.length];
        Arrays.fill(rule.weekIndexes, 0);

        event.rrule = toRuleString(rule);
        return event.rrule != null;
    }

    @Override
    public Clock toTask(Event event, RecurrenceRule rule) {
        Clock task = buildBaseTask(event, rule);
        task.setLoopType(14);

        Time time = new Time();
        time.set(task.getAlarmTime());
        int dayDiff;
        // All-day events and events without a time zone keep their weekdays as stored.
        if (event.allDay == 1 || event.timeZone == null) {
            dayDiff = 0;
        } else {
            int day = time.monthDay;
            time.switchTimezone(event.timeZone);
            // Within a month, the difference between the day of month before and after switching
            // to the event zone is -1, 0 or 1. At a month boundary, a local day of 1 against a
            // zone day of 31 gives -30, which is clamped to 1, and 31 against 1 gives 30, which is
            // clamped to -1.
            dayDiff = day - time.monthDay;
            if (dayDiff > 1) {
                dayDiff = -1;
            } else {
                if (dayDiff < -1) {
                    dayDiff = 1;
                }
            }
        }

        List<Long> extras = new ArrayList<Long>(rule.weekDays.length + 1);
        extras.add((long) rule.interval);
        for (int i : rule.weekDays) {
            // Shifts each weekday by dayDiff while staying within 1 to 7: Saturday 7 with dayDiff
            // 1 gives (7+1+6)%7+1 = 1, Sunday, and Sunday 1 with -1 gives 7.
            extras.add((long) ((i + dayDiff + 6) % 7 + 1));
        }
        task.setLoopTimes(extras);

        return task;
    }
}
