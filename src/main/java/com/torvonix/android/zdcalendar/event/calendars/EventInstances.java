/*
 * Expands alarm clocks into dated event occurrences for a date range and returns them sorted by
 * day. Clocks come from the event dao and the CalDAV tag store. Events from the Android calendar
 * handler are turned into clocks by RecurrenceManager and get synthetic ids. Each clock is stepped
 * through its repeat rule with computeNextAlarmTime, and each occurrence becomes an Instance whose
 * Event is shared by all occurrences of that clock. queryInstances returns one list per day,
 * queryInstancesByClock groups each day by calendar uid, and both builders overwrite each clock's
 * delay and reference time.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.d.repeat.BaseRepeatRule;
import com.torvonix.android.zdclock.d.repeat.RepeatRuleFactory;
import com.torvonix.android.zdclock.util.IdUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class EventInstances extends EventHandlerBase {

	private AndroidCalendarEventHandler androidCalendarHandler;
	private EventDao eventDao;

	public EventInstances(Context context, AndroidCalendarEventHandler androidCalendarHandler, 
			EventDao eventDao) {
		super(context);
		this.androidCalendarHandler = androidCalendarHandler;
		this.eventDao = eventDao;
	}

	/**
	 * Nothing to do here, because instances are recomputed on every query and this class keeps no
	 * cache.
	 */
	@Override
	public void onEventChanged(final Event event) {
	}

	@Override
	public void onClockBound(final Clock clock, Event event) {
	}
	
	/**
	 * 生成Instance数据
	 */
	private TreeMap<SimpleDate, List<Instance>> buildInstances(long fromMillis, long toMillis, List<Clock> whatList) {
		TreeMap<SimpleDate, List<Instance>> instanceMap = new TreeMap<SimpleDate, List<Instance>>();
		final Map<Long, Event> eventMap = new HashMap<Long, Event>();

		// 加载系统日历生成的事件
		final RecurrenceManager rm = RecurrenceManager.getInstance();
		final List<Event> eventList = androidCalendarHandler.getEventsBetween(fromMillis, toMillis);
		final List<Clock> systemList = new ArrayList<Clock>(eventList.size());
		
		for (int i = 0; i < eventList.size(); i++) {
			final Event event = eventList.get(i);
			final Clock clock = rm.createTask(event);
			
			if (clock != null) {
				// Ids start at Long.MAX_VALUE / 2 plus the list index, so the third converted
				// event gets Long.MAX_VALUE / 2 + 2. eventMap is keyed by these ids, which lets
				// the loop below reuse the original Event for these clocks instead of building one
				// with applyTask.
				final long id = i + Long.MAX_VALUE / 2;
				clock.setId(id);
				systemList.add(clock);
				eventMap.put(id, event);
			}
		}

		// This appends to the caller's list, so afterwards the caller's whatList also holds the
		// converted system clocks.
		whatList.addAll(systemList);

		final Time time = new Time();
		final SimpleDate day = new SimpleDate();

		final ClockLogic logic = LogicFactory.getAlarmLogicWithMode(getContext());
		for (final Clock what : whatList) {
			if (!ClockUtils.isClockInRange(what, fromMillis, toMillis)) {
				continue;
			}

			// 起点和下限都取开始时间前一分钟
			for (long next, current = (fromMillis > what.getAlarmTime() ? fromMillis : what.getAlarmTime()) - 60000, floor = current;; 
					current = next) {
				// Each pass rewinds the clock to current and asks for its next alarm. With
				// fromMillis 1,000,000 and alarm time 400,000, current and floor both start at
				// 940,000, and each time found becomes the next current, so occurrences are
				// visited in order.
				what.setDelay(0);
				what.setReferenceTime(current);

				try {
					next = ClockUtils.computeNextAlarmTime(what);
					
					// Stops at the end of the range, and also when the rule returns a time earlier
					// than the starting point, so the walk never goes back before where it began.
					if (next >= toMillis || next < floor) {
						break;
					}

					long endTime = BaseRepeatRule.getEndMillis(what);
					// An end time of 0 means the rule has no end; otherwise occurrences after it
					// end the walk. An exception ends only this clock's expansion.
					if (endTime != 0 && next > endTime) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				what.setReferenceTime(next);

				final long instanceId = what.getId();
				Event event = eventMap.get(instanceId);
				if (event == null) {
					event = new Event();
					// Clocks that did not come from the system calendar get an Event built by
					// applyTask once and cached under the clock id; if applyTask fails, the clock
					// produces no further instances.
					if (!rm.applyTask(what, event)) {
						event = null;
					}
					if (event == null) {
						break;
					}
					
					eventMap.put(instanceId, event);
				}

				time.set(next);
				day.setFromTime(time);
				
				List<Instance> instances = instanceMap.get(day);
				if (instances == null) {
					instances = new ArrayList<Instance>(3);
					// day is one mutable object reused for every occurrence, so a new key must be
					// a copy; storing day itself would let later setFromTime calls change a key
					// already in the TreeMap.
					instanceMap.put(day.copy(), instances);
				}

				final Instance instance = new Instance();
				instance.event = event;
				instance.time = next;
				
				instances.add(instance);
				
				// A rule that is not periodic yields only its first occurrence in the range.
				if (!RepeatRuleFactory.getRule(what.getLoopType()).isPeriodic()) {
					break;
				}
				
			}
		}

		return instanceMap;
	}
	
	/**
	 * 生成Instance数据
	 */
	private TreeMap<SimpleDate, Map<String, List<Instance>>> buildInstanceMap(long fromMillis, long toMillis, 
			Map<Long, Event> eventMap, List<Clock> whatList) {
		// Same expansion as buildInstances, but each day groups instances by event.calendarUid in a
		// TreeMap, so a null calendarUid throws NullPointerException. eventMap is filled in place.
		final TreeMap<SimpleDate, Map<String, List<Instance>>> instanceMap = 
				new TreeMap<SimpleDate, Map<String, List<Instance>>>();

		final Time time = new Time();
		final SimpleDate day = new SimpleDate();

		final ClockLogic logic = LogicFactory.getAlarmLogicWithMode(getContext());
		final RecurrenceManager rm = RecurrenceManager.getInstance();

		// Unlike buildInstances, this expects the system calendar clocks to be in whatList and
		// eventMap already, which queryInstancesByClock arranges through loadClockEvents.
		for (final Clock what : whatList) {
			if (!ClockUtils.isClockInRange(what, fromMillis, toMillis)) {
				continue;
			}

			// 起点和下限都取开始时间前一分钟
			for (long next, current = (fromMillis > what.getAlarmTime() ? fromMillis : what.getAlarmTime()) - 60000, floor = current;; 
					current = next) {
				what.setDelay(0);
				what.setReferenceTime(current);

				try {
					next = ClockUtils.computeNextAlarmTime(what);
					
					if (next >= toMillis || next < floor) {
						break;
					}

					long endTime = BaseRepeatRule.getEndMillis(what);
					if (endTime != 0 && next > endTime) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				what.setReferenceTime(next);

				final long instanceId = what.getId();
				Event event = eventMap.get(instanceId);
				if (event == null) {
					event = new Event();
					if (!rm.applyTask(what, event)) {
						event = null;
					}
					if (event == null) {
						break;
					}
					
					eventMap.put(instanceId, event);
				}

				time.set(next);
				day.setFromTime(time);
				
				List<Instance> instances; 
				// A day's group map is created along with its first instance; a later instance for
				// a calendar uid that is new that day starts its own list.
				final Map<String, List<Instance>> map = instanceMap.get(day);
				if (map == null) {
					Map<String, List<Instance>> eventsGroupMap = new TreeMap<String, List<Instance>>();
					instances = new ArrayList<Instance>();
					eventsGroupMap.put(event.calendarUid, instances);
					instanceMap.put(day.copy(), eventsGroupMap);
				} else {
					instances = map.get(event.calendarUid);
					if (instances == null) {
						instances = new ArrayList<Instance>();
						map.put(event.calendarUid, instances);
					}
				}

				final Instance instance = new Instance();
				instance.event = event;
				instance.time = next;
				
				instances.add(instance);
				
				if (!RepeatRuleFactory.getRule(what.getLoopType()).isPeriodic()) {
					break;
				}
				
			}
		}

		return instanceMap;
	}

	@Override
	public int countInstances(SimpleDate start, SimpleDate end) {
		return androidCalendarHandler.countInstances(start, end) + eventDao.countInstances(start, end);
	}

	public TreeMap<SimpleDate, List<Instance>> getInstances(int year, int month) {
		// month is zero-based as in GregorianCalendar; the range runs from the first of that month
		// to the first of the next, and add rolls month 11 into month 0 of the following year.
		final Calendar calendar = new GregorianCalendar(year, month, 1);
		final SimpleDate start = SimpleDate.fromCalendar(calendar);
		calendar.add(Calendar.MONTH, 1);
		final SimpleDate end = SimpleDate.fromCalendar(calendar);
		
		final TreeMap<SimpleDate, List<Instance>> instanceMap = queryInstances(start, end);
		
		return instanceMap;
	}

	public TreeMap<SimpleDate, List<Instance>> queryInstances(SimpleDate start, SimpleDate end) {
		long fromMillis = start.toMillis();
		long toMillis = end.toMillis();
		
		final EventDao eventStore = DataProviders.getEventDao(getContext());
		// Template 1003 clocks come from the event dao and template 1005 clocks from the CalDAV
		// tag store; this list is then extended in place, so the returned list must be modifiable.
		final List<Clock> lunarList = eventStore.getClocksInRangeByTemplate(fromMillis, toMillis, 
				new int[]{1003});
		
		final List<Clock> repeatList = eventStore.getClocksInRange(fromMillis, toMillis);
		Log.d("live_clock", "count:" + (repeatList == null ? 0 : repeatList.size()));
		CaldavTagStore store = DataProviders.getCaldavTagStore(getContext());
		lunarList.addAll(store.getClocksInRangeByTemplate(fromMillis, toMillis, 
				new int[]{1005}));
		
		lunarList.addAll(repeatList);
		
		// 生成Instance数据
		return buildInstances(fromMillis, toMillis, lunarList);
	}
	
	public TreeMap<SimpleDate, Map<String, List<Instance>>> queryInstancesByClock(SimpleDate start, SimpleDate end) {
		long fromMillis = start.toMillis();
		long toMillis = end.toMillis();
		
		HashMap<Long, Event> eventMap = new HashMap<Long, Event>();
		
		// Both template queries here go to the CalDAV tag store; system calendar events arrive
		// through loadClockEvents, which also fills eventMap for buildInstanceMap.
		EventDao store = DataProviders.getCaldavTagStore(getContext());
		final List<Clock> lunarList = store.getClocksInRangeByTemplate(fromMillis, toMillis, 
				new int[]{1003});
		lunarList.addAll(DataProviders.getCaldavTagStore(getContext()).getClocksInRangeByTemplate(
				fromMillis, toMillis, new int[]{1005}));
		
		final List<Clock> repeatList = loadClockEvents(eventMap, fromMillis, toMillis);
		lunarList.addAll(repeatList);
		
		final List<Clock> clocksByStatus = store.getClocksByStatus(false);
		// 刷新每个闹钟后,把符合条件的闹钟加入列表
		long cur = System.currentTimeMillis();
		for (Clock _clock : clocksByStatus) {
			store.loadExtras(_clock);
			if (IdUtil.isUnsyncedItem(_clock) && 
					( (_clock.getNextTime() > cur) || (_clock.getNextTime() < DateUtils.DAY_IN_MILLIS + cur)
					)
					) {
					  lunarList.add(_clock);
					}
		}
		// 生成Instance数据
		return buildInstanceMap(fromMillis, toMillis, eventMap, lunarList);
	}
	
	/**
	 * Same conversion as at the start of buildInstances: each event that RecurrenceManager turns
	 * into a clock gets an id from Long.MAX_VALUE / 2 upward and is recorded in eventMap under
	 * that id.
	 */
	private List<Clock> loadClockEvents(Map<Long, Event> eventMap, long fromMillis, long toMillis) {
		// 加载系统日历生成的事件
		final RecurrenceManager rm = RecurrenceManager.getInstance();
		final List<Event> eventList = androidCalendarHandler.getEventsBetween(fromMillis, toMillis);
		final List<Clock> systemList = new ArrayList<Clock>(eventList.size());
		for (int i = 0; i < eventList.size(); i++) {
			final Event event = eventList.get(i);
			final Clock clock = rm.createTask(event);
			if (clock != null) {
				final long id = i + Long.MAX_VALUE / 2;
				clock.setId(id);
				systemList.add(clock);
				eventMap.put(id, event);
			}
		}
		
		return systemList;
	}
}
