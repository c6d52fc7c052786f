/*
 * Picks the recurrence handler for each conversion. getInstance builds one shared manager that
 * files each handler under RRULE frequency names and under Clock loop types written as strings.
 * createTask looks up by the parsed rule's frequency and uses matches and toTask. applyTask looks
 * up by loop type and uses accepts and applyToEvent. In both, the first hit wins and OnceRule is
 * the fallback.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdclock.model.Clock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 重复性事件的RRULE处理工具
 * 
 */
public final class RecurrenceManager {

	private static RecurrenceManager instance;

	/**
	 * Each key maps to its handlers in registration order, so "MONTHLY" tries MonthlyRecurrence
	 * before MonthlyRule, and "3" finds DailyRecurrence.
	 */
	private Map<String, List<RecurrenceHandler>> handlersByFrequency = new HashMap<String, List<RecurrenceHandler>>();

	private RecurrenceHandler fallback;

	public static RecurrenceManager getInstance() {
		if (instance == null) {
			RecurrenceManager rm = new RecurrenceManager();
			instance = rm;
			rm.fallback = new OnceRule();
			rm.register(new YearlyRule(), "YEARLY", Integer.toString(12));
			rm.register(new MonthlyRecurrence(), "MONTHLY", Integer.toString(1), Integer.toString(10));
			rm.register(new WeeklyRule(), "WEEKLY", Integer.toString(14));
			rm.register(new DailyRecurrence(), "DAILY", Integer.toString(3), Integer.toString(7));
			rm.register(new MonthlyRule(), "MONTHLY", Integer.toString(15));
		}
		return instance;
	}
	
	private void register(RecurrenceHandler handler, String... frequencies) {
		for (String freq : frequencies) {
			List<RecurrenceHandler> handlers = handlersByFrequency.get(freq);
			if (handlers == null) {
				handlers = new ArrayList<RecurrenceHandler>(1);
				handlersByFrequency.put(freq, handlers);
			}
			handlers.add(handler);
		}
	}
	
	/**
	 * 根据具体的Event创建对应的Task
	 */
	public final Clock createTask(Event event) {
		RecurrenceRule finalRule = null;
		// An unparseable rrule returns null without trying the fallback; a null rrule skips the
		// lookup and goes to the fallback with a null rule.
		if (event.rrule != null) {
			try {
				finalRule = RecurrenceRule.parse(event.rrule);
			} catch (RecurrenceRule.RecurrenceParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		Clock task = null;
		if (finalRule != null) {
			List<RecurrenceHandler> handlers = getHandlers(finalRule.frequency);
			for (RecurrenceHandler handler : handlers) {
				if (handler.matches(event, finalRule)) {
					task = handler.toTask(event, finalRule);
					break;
				}
			}
		}
		// The fallback also runs when no handler matched or when the matching handler's toTask
		// returned null.
		if (task == null) {
			RecurrenceHandler fallback = this.fallback;
			if (fallback.matches(event, finalRule)) {
				task = fallback.toTask(event, finalRule);
			}
		}
		return task;
	}
	
	/**
	 * 获取Frequency对应的处理类
	 */
	public final List<RecurrenceHandler> getHandlers(String freq) {
		List<RecurrenceHandler> handlers = handlersByFrequency.get(freq);
		if (handlers == null) {
			// An unknown key gives an empty list, so callers go straight to the fallback.
			return Collections.emptyList();
		}
		return handlers;
	}
	
	/**
	 * 根据具体的Task信息，生成重复语句RRULE
	 */
	public final boolean applyTask(Clock task, Event event) {
        boolean applied = false;
        List<RecurrenceHandler> handlers = 
        		getHandlers(String.valueOf(task.getLoopType()));
        for (RecurrenceHandler handler : handlers) {
        	if (handler.accepts(task)) {
        		applied = handler.applyToEvent(task, event);
        		break;
        	}
        }
        // The fallback also gets a clock that a handler accepted when that handler's applyToEvent
        // returned false.
        if (!applied) {
        	RecurrenceHandler fallback = this.fallback;
        	if (fallback.accepts(task)) {
        		applied = fallback.applyToEvent(task, event);
        	}
        }
        return applied;
	}
	
	public final RecurrenceHandler getFallback() {
		return fallback;
	}

}
