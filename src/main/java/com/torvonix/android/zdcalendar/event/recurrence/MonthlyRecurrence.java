/*
 * Converts monthly repeats between Event rules and Clocks. An Event with a MONTHLY rule becomes a
 * Clock of loop type 1 holding the alarm's solar or lunar day when the interval is 1, or a Clock
 * of loop type 10 holding the interval otherwise. applyToEvent rebuilds the rule from those loop
 * times, taking the day from the alarm time for type 10. getDescription builds display text from
 * the interval and the start date.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class MonthlyRecurrence extends BaseRecurrence {

	@Override
	public final String getDescription(Context context,
			Event event, RecurrenceRule rrule) {
		String desc = context.getString(R.string.monthly_description, rrule.interval == 1 ? ""
				: String.valueOf(rrule.interval));
		// Lunar events get a lunar prefix and the LunarCalendar display text; other events get the
		// value LunarCalendar gives for Calendar.DAY_OF_MONTH and the day string.
		LunarCalendar lunar = new LunarCalendar(event.startDate);
		if (event.lunar) {
			desc = context.getString(R.string.lunar) + desc + lunar.getDisplayText(803);
		} else {
			desc = desc + lunar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.day);
		}
		return desc;
	}
	
	@Override
	public final boolean matches(Event event, RecurrenceRule rule) {
		if (!super.matches(event, rule)) {
			return false;
		}
		if (rule.frequency.equals("MONTHLY")
				&& rule.interval > 0) {
			int[] bymday = rule.monthDays;
			// monthDays is not checked, so MONTHLY rules match with or without it.
			return rule.byYearDay == null
					&& rule.weekDays == null
					&& rule.byHour == null
					&& rule.byMinute == null
					&& rule.bySecond == null
					&& rule.byWeekNo == null
					&& rule.months == null
					&& rule.bySetPos == null;
		}
		return false;
	}
	
	@Override
	public final boolean accepts(Clock clock) {
		// Loop type 10 needs exactly one loop time, which applyToEvent reads as the interval.
		return super.accepts(clock)
				&& (clock.getLoopType() == 10 ?
						clock.getLoopTimes() != null && clock.getLoopTimes().size() == 1 : 
						true);
	}

	@Override
	public final boolean applyToEvent(Clock task, Event event) {
		copyTaskToEvent(task, event);
        RecurrenceRule rule = new RecurrenceRule();
        rule.frequency = "MONTHLY";
        if (task.getLoopType() == 10) {
        	// Example: loop times [2] with an alarm on the 15th give interval 2 and monthDays
        	// {15}. For other loop types each loop time becomes a month day, so [1, 15] gives {1,
        	// 15}.
        	rule.interval = task.getLoopTimes().get(0).intValue();
        	Time time = new Time();
        	time.set(task.getAlarmTime());
        	int dayOfMonth = time.monthDay;
        	rule.monthDays = new int[] {dayOfMonth};
        } else {
        	rule.monthDays = toIntArray(task.getLoopTimes());
        }
        event.rrule = toRuleString(rule);
        return event.rrule != null;
	}

	@Override
	public final Clock toTask(Event event, RecurrenceRule rule) {
    	Clock task = buildBaseTask(event, rule);
    	
    	List<Long> repeatList = new ArrayList<Long>(1);
    	
    	// Any monthDays in the rule are ignored. The day comes from the alarm time, and for
    	// interval 1 it is the lunar day when the event is lunar.
    	if (rule.interval == 1) {
    		task.setLoopType(1);
    		if (event.lunar) {
    			LunarCalendar lunar = new LunarCalendar(new Date(task.getAlarmTime()));
    			int dayOfMonth = lunar.get(LunarCalendar.LUNAR_DAY);
    			repeatList.add((long) dayOfMonth);
    		} else {
    			Time time = new Time();
            	time.set(task.getAlarmTime());
            	int dayOfMonth = time.monthDay;
            	repeatList.add((long) dayOfMonth);
    		}
    	} else {
    		task.setLoopType(10);
    		task.setLoopGap(rule.interval);
    		// The interval is stored both as the gap and as the only loop time, which is where
    		// applyToEvent reads it back.
    		repeatList.add((long) rule.interval);
    	}
        task.setLoopTimes(repeatList);
    	return task;
	}
	
}
