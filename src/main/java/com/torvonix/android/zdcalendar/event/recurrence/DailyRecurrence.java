/*
 * Converts daily repeats. An Event with a plain DAILY rule becomes a Clock of loop type 3 for
 * interval 1, or of loop type 7 with the interval as its gap; such a Clock is turned back into a
 * DAILY rrule. The one loop time stored is the alarm's time of day.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdclock.model.Clock;

import java.util.ArrayList;
import java.util.List;

public final class DailyRecurrence extends BaseRecurrence {

	@Override
	public final String getDescription(Context context,
			Event event, RecurrenceRule rule) {
		// An interval of 1 fills the format argument with an empty string; an interval of 3 fills
		// it with "3".
		return context.getString(R.string.daily_description, rule.interval == 1 ? ""
				: String.valueOf(rule.interval));
	}
	
	@Override
	public final boolean matches(Event event, RecurrenceRule rule) {
		return super.matches(event, rule)
				&& rule.frequency.equals("DAILY")
				&& rule.interval > 0
				&& rule.monthDays == null
				&& rule.byYearDay == null
				&& rule.weekDays == null
				&& rule.byHour == null
				&& rule.byMinute == null
				&& rule.bySecond == null
				&& rule.byWeekNo == null
				&& rule.months == null
				&& rule.bySetPos == null;
	}

	@Override
	public final boolean accepts(Clock clock) {
		// Loop type 7 needs exactly one loop time; other loop types pass on the base check alone.
		return super.accepts(clock)
				&& (clock.getLoopType() == 7 ?
						clock.getLoopTimes() != null && clock.getLoopTimes().size() == 1 : 
							true);
	}

	@Override
	public final boolean applyToEvent(Clock task, Event event) {
		copyTaskToEvent(task, event);
        RecurrenceRule rule = new RecurrenceRule();
        rule.frequency = "DAILY";

        // Only loop type 7 copies its gap into the interval; loop type 3 leaves the interval as
        // RecurrenceRule sets it.
        if (task.getLoopType() == 7) {
        	rule.interval = task.getLoopGap();
        }

        event.rrule = toRuleString(rule);
        return event.rrule != null;
	}

	@Override
	public final Clock toTask(Event event, RecurrenceRule rule) {
    	Clock clock = buildBaseTask(event, rule);
    	List<Long> repeatList = new ArrayList<Long>(1);
    	final long startMillis = clock.getAlarmTime();
        // The offset of the alarm within its day: the alarm time minus DateTimeUtils.truncateToDay
        // of it.
        long startTime = startMillis - DateTimeUtils.truncateToDay(startMillis);
    	if (rule.interval == 1) {
    		clock.setLoopType(3);
    		repeatList.add(startTime);
    	} else {
    		clock.setLoopType(7);
    		clock.setLoopGap(rule.interval);
    		repeatList.add(startTime);
    	}
    	clock.setLoopTimes(repeatList);
        return clock;
	}
}
