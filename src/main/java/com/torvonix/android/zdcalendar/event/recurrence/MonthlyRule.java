/*
 * Converts between a monthly recurrence rule that names one weekday and one week ordinal, such as
 * the second Tuesday or the last Friday, and a Clock task with loop type 15. The task's loop times
 * hold three values in order: the interval, the ordinal (0 means last), and the weekday. matches()
 * decides whether a parsed rule has this shape and getDescription() renders it. applyToEvent()
 * builds an RRULE from the task and toTask() builds the task from the rule, mapping -1 and 0 in
 * opposite directions so the two conversions mirror each other.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.model.Clock;

import java.util.ArrayList;
import java.util.List;

public final class MonthlyRule extends BaseRecurrence {

    @Override
    public String getDescription(Context context, Event event, RecurrenceRule rule) {
        // An interval of 1 leaves the number empty, so no count is shown in the description.
        String number = rule.interval == 1 ? "" : String.valueOf(rule.interval);

        // Assumes a rule that passed matches(), so weekIndexes and weekDays each hold one entry;
        // an ordinal of -1 means the last week of the month.
        int week = resolveOrdinal(rule.weekIndexes, rule.bySetPos);
        String weekName;
        if ( week == -1) {
            weekName = context.getString(R.string.last_one);
        } else {
            weekName = context.getString(R.string.xth, week);
        }

        return context.getString(R.string.xmonthxweekxday_description, number,
                weekName, CalendarUtils.getWeekName(context, rule.weekDays[0]));
    }

    @Override
    public boolean matches(Event event, RecurrenceRule rule) {
        if (!super.matches(event, rule)) {
            return false;
        }

        if (!rule.frequency.equals("MONTHLY")) {
            return false;
        }

        if (rule.interval <= 0) {
            return false;
        }

        boolean matches = false;
        int[] days = rule.weekDays;
        int[] weeks = rule.weekIndexes;
        int[] counts = rule.bySetPos;
        if (days != null && days.length == 1 && weeks != null && weeks.length == 1) {
            matches = true;
            if ((days[0] <= 0) || (days[0] > 7)) {
                matches = false;
            } else {
                int week = resolveOrdinal(weeks, counts);
                // Only ordinals 1 to 4 and -1 are accepted, so a rule asking for the fifth or the
                // second-to-last weekday does not match here.
                if (!((week > 0 && week <= 4) || week == -1)) {
                    matches = false;
                }
            }
        }

        if (!matches) {
            return false;
        }

        // Any other BY part, monthDays included, means the rule is more than a single
        // weekday-of-month rule.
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
        List<Long> extras = task.getLoopTimes();

        rule.frequency = "MONTHLY";
        rule.interval = extras.get(0).intValue();
        int temp = extras.get(1).intValue();
        // A stored ordinal of 0 means the last week, so loop times [2, 0, 6] give interval 2,
        // weekIndexes {-1} and weekDays {6}.
        rule.weekIndexes = new int[]{temp == 0 ? -1 : temp};
        rule.weekDays = new int[]{extras.get(2).intValue()};
        event.rrule = toRuleString(rule);
        return event.rrule != null;
    }

    @Override
    public Clock toTask(Event event, RecurrenceRule rule) {
        Clock task = buildBaseTask(event, rule);
        task.setLoopType(15);

        List<Long> extras = new ArrayList<Long>(3);

        extras.add((long) rule.interval);
        int week = resolveOrdinal(rule.weekIndexes, rule.bySetPos);

        // -1 is stored as 0, the reverse of the mapping in applyToEvent(), so a round trip keeps
        // the last-week case intact.
        extras.add(week == -1 ? 0L : (long) week);
        extras.add((long) rule.weekDays[0]);
        task.setLoopTimes(extras);

        return task;
    }

    /**
     * The ordinal comes from weekIndexes[0]. When that is 0, a single bySetPos value is used instead,
     * so BYDAY=MO with BYSETPOS=-1 gives -1. weeks must be non-null and non-empty.
     */
    private static int resolveOrdinal(int[] weeks, int[] counts) {
        int week = weeks[0];
        if (week == 0) {
            if (counts != null && counts.length == 1) {
                week = counts[0];
            }
        }
        return week;
    }
}
