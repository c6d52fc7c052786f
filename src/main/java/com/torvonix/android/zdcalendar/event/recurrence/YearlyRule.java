/*
 * Converts between yearly recurrence rules and Clock tasks with loop type 12, whose loop times
 * hold a single month index taken from the alarm time. matches() takes only every-year rules with
 * no weekday, week, year-day or time parts. getDescription() names the start date as a lunar or
 * Gregorian month and day. applyToEvent() writes the loop times into the rule's months, and
 * toTask() fills that month from the lunar calendar or from the Gregorian date, depending on the
 * event.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class YearlyRule extends BaseRecurrence {

    @Override
    public String getDescription(Context context, Event event, RecurrenceRule rule) {
        // matches() requires interval 1, so for accepted rules the count argument is empty.
        String dateDesc = context.getString(R.string.yearly_description, rule.interval == 1
                ? "" : String.valueOf(rule.interval));

        // Lunar events append the lunar label and the text CalendarUtils gives for the lunar
        // calendar of the start; all other events append the start date in the month-day pattern.
        if (event.lunar) {
            LunarCalendar lunarCalendar = new LunarCalendar(event.startDate);
            dateDesc += context.getString(R.string.lunar) + CalendarUtils.getWeekNameFromCalendar(context, lunarCalendar);
        } else {
            dateDesc += DateTimeUtils.formatDate(event.startDate, context.getString(R.string.date_pattern_mm_dd));
        }

        return dateDesc;
    }

    /**
     * 判断是否为每年
     */
    @Override
    public boolean matches(Event event, RecurrenceRule rule) {
        if (!super.matches(event, rule)) {
            return false;
        }

        if (!rule.frequency.equals("YEARLY")) {
            return false;
        }

        // Only every-year rules are accepted. months may be set, but any day, week or time part
        // is rejected.
        if (rule.interval != 1) {
            return false;
        }

        boolean matches = false;
        int[] months = rule.months;
        if ((rule.weekDays == null) && (rule.byYearDay == null) && (rule.weekIndexes == null) && (rule.byWeekNo == null)&& rule.byHour == null
                && rule.byMinute == null && rule.bySecond == null) {
            matches = true;
        }

        if (!matches) {
            return false;
        }

        return true;
    }

    @Override
    public boolean applyToEvent(Clock task, Event event) {
        copyTaskToEvent(task, event);

        RecurrenceRule rule = new RecurrenceRule();

        rule.frequency = "YEARLY";

        List<Long> extras = task.getLoopTimes();
        // Every repeat param becomes a months entry.
        rule.months = toIntArray(extras);
        event.rrule = toRuleString(rule);
        return event.rrule != null;
    }

    @Override
    public Clock toTask(Event event, RecurrenceRule rule) {
        Clock task = buildBaseTask(event, rule);
        task.setLoopType(12);

        List<Long> extras = new ArrayList<Long>(1);
        // Lunar events store lunarCalendar.get(LunarCalendar.LUNAR_MONTH) less one, read at the alarm time.
        if (event.lunar) {
            LunarCalendar lunarCalendar = new LunarCalendar(new Date(task.getAlarmTime()));
            Long yearAndMonth = Long.valueOf(lunarCalendar.get(LunarCalendar.LUNAR_MONTH));
            extras.add(yearAndMonth - 1);
        } else {
            // Both Gregorian branches give a month from 0 to 11, so January is stored as 0. Events
            // of type 5 read the month from java.util.Date and all others read it from Time, each
            // in the default time zone.
            Time time = new Time();
            time.set(task.getAlarmTime());
            if (event.type == 5) {
                Date date = new Date(task.getAlarmTime());
                extras.add((long) date.getMonth());
            } else {
                extras.add((long) time.month);
            }
        }
        task.setLoopTimes(extras);

        return task;
    }
}
