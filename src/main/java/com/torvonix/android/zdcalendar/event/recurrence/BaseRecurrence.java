/*
 * Shares the Clock-to-Event and Event-to-Clock mapping that the recurrence handlers build on.
 * copyTaskToEvent fills an Event from a Clock, after which a subclass's applyToEvent adds the
 * rrule. buildBaseTask builds a Clock from an Event and its parsed rule, after which a subclass's
 * toTask sets the loop fields. Both branch on the kind of record and on the all-day flag, which is
 * kept as UTC midnight on the Event side and as local midnight on the Clock side. The default
 * accepts and matches admit any non-null clock, and any rule with a frequency on an event with a
 * start date.
 */
package com.torvonix.android.zdcalendar.event.recurrence;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.common.screen.Padding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseRecurrence implements RecurrenceHandler {

	/**
	 * 将时间日期部分合成一个毫秒数
	 */
	private static long combineDateTime(long _date, long _time) {
		// Keeps the calendar day of _date and the hour, minute and second of _time in the default
		// zone, and drops milliseconds. The one caller passes the same value twice, so
		// 08:30:15.250 becomes 08:30:15.000. On a ParseException _date is returned unchanged.
		Date date = new Date(_date);
		Date time = new Date(_time);
		Date nowTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datePart = sdf.format(date);
		sdf = new SimpleDateFormat("HH:mm:ss");
		String timePart = sdf.format(time);
		String dateTime = datePart + " " + timePart;

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			_date = sdf.parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return _date;
	}

	private static String formatLunarDate(LunarCalendar lunar) {
		int year = lunar.get(LunarCalendar.LUNAR_YEAR);
		// The lunar month is stored zero-based, so lunar month 1 is written as 0; a month outside
		// 0 to 11 makes the method return null, which leaves the clock's lunar field null.
		int month = lunar.get(LunarCalendar.LUNAR_MONTH) - 1;
		int day = lunar.get(LunarCalendar.LUNAR_DAY);
		if (month < 0 || month > 11) {
			return null;
		}
		return year + Padding.padTwo(month) + Padding.padTwo(day);
	}

	/**
	 * Returns null when the rule cannot be serialised; the subclasses' applyToEvent methods report
	 * that null as failure.
	 */
	protected static String toRuleString(RecurrenceRule rule) {
		String rruleStr = null;
		try {
			rruleStr = rule.toRuleString();
		} catch (RecurrenceRule.RecurrenceParseException e) {
			e.printStackTrace();
		}
		return rruleStr;
	}

	@Override
	public boolean accepts(Clock clock) {
		return clock != null;
	}

	protected static void copyTaskToEvent(Clock clock, Event event) {
		event.title = clock.getName();
		event.label = clock.getLabel();
		event.uuid = clock.getUuid();
		event.iconPath = clock.getRepeatDays();
		event.reminderMillis = clock.getPreTime();
		event.calendar = new MCalendar();

		// Unsynced reminders get status 5, the clock's text as summary when it is non-empty, and a
		// fixed calendarUid. When the clock has extras, their fields overwrite these, and an empty
		// calendarUid falls back to the fixed one again.
		if (IdUtil.isUnsyncedItem(clock)) {
			// 不需要同步的提醒
			CalendarEvent ce = clock.getExtra();

			String summary = clock.getText();
			if (StringUtils.isNotEmpty(summary)) {
				event.summary = summary;
			}

			event.calendarUid = "000000000000000000000000000000c07";// 将用户自定义的提醒的对应的calendarUid设置为000000000000000000000000000000c07
			event.status = 5;

			if (ce != null) {
				event.id = Long.toString(clock.getId());
				event.uid = ce.uid;
				event.allDay = ce.itemType;
				event.createdTime = ce.createdTime;
				event.modifiedTime = ce.modifiedTime;
				event.calendarUid = ce.calendarUid;
				if (TextUtils.isEmpty(event.calendarUid)) {
					event.calendarUid = "000000000000000000000000000000c07";// 没有calendarUid时默认设置为用户自定义的提醒
				}
				event.remoteId = ce.remoteId;
				event.location = ce.location;
				event.color = ce.color;
				event.attendees = ce.attendees;
				event.extendedProps = ce.extendedProps;
			}
		} else {
			// 首先判断时间是不是依赖日历的事件
			switch (clock.getClockType()) {
			// Clocks of type 1003 copy the full extras, including description and event type;
			// extras of category 6 also supply the start date and the person fields that
			// buildBaseTask writes back for event type 6.
			case 1003:// 如果这个提醒是日程表转来的

				CalendarEvent ce = clock.getExtra();
				if (ce != null) {
					event.id = Long.toString(clock.getId());
					event.uid = ce.uid;
					event.allDay = ce.itemType;
					event.createdTime = ce.createdTime;
					event.modifiedTime = ce.modifiedTime;
					event.calendarUid = ce.calendarUid;
					if (TextUtils.isEmpty(event.calendarUid)) {
						event.calendarUid = "000000000000000000000000000000c00";
					}
					event.remoteId = ce.remoteId;
					event.location = ce.location;
					event.color = ce.color;
					event.attendees = ce.attendees;
					event.extendedProps = ce.extendedProps;
					event.summary = ce.description;
					event.eventType = ce.eventType;
					if (ce.category == 6) {
						event.startDate = new Date(ce.startTime);
						event.personName = ce.extraText1;
						event.phone = ce.extraText2;
						event.sex = ce.extraInt1;
						event.ignoreYear = ce.extraInt2;
					}
				}
				break;
			// Any other clock type copies only the identity, start date and calendarUid, plus the
			// system-calendar id and account into event.calendar.
			default:// 如果是订阅事件
				ce = clock.getExtra();
				if (ce != null) {
					event.allDay = ce.itemType;
					event.id = Long.toString(clock.getId());
					event.uid = ce.uid;
					event.startDate = new Date(ce.startTime);
					event.calendarUid = ce.calendarUid;
					if (TextUtils.isEmpty(event.calendarUid)) {
						event.calendarUid = "000000000000000000000000000000c06";
					}
					if (event.calendar == null) {
						event.calendar = new MCalendar();
					}
					event.calendar.id = ce.systemCalendarId;
					event.calendar.accountType = ce.accountType;
					event.calendar.accountName = ce.accountName;

				}
				break;
			}
		}

		// Only an event with an id, a calendar id other than -1 and both account fields keeps its
		// calendar; otherwise the calendar is dropped and the id falls back to the clock id.
		if (event.id == null || event.calendar.id == -1 || event.calendar.accountName == null
				|| event.calendar.accountType == null) {
			event.calendar = null;
			event.id = Long.toString(clock.getId());
		}

		event.lunar = !TextUtils.isEmpty(clock.getLunar());

		// For all-day events the local day, month and year are kept and moved to UTC midnight, so a
		// start at 22:00 on the 5th becomes the 5th at 00:00 UTC.
		switch (event.allDay) {
		case 1:

			event.timeZone = "UTC";
			if (event.startDate == null) {
				Time tmpTime = new Time();
				tmpTime.set(clock.getAlarmTime());
				int d = tmpTime.monthDay;
				int m = tmpTime.month;
				int y = tmpTime.year;
				tmpTime.switchTimezone(Time.TIMEZONE_UTC);
				tmpTime.set(d, m, y);
				event.startDate = new Date(tmpTime.toMillis(true));
			}

			event.repeatMode = clock.getRepeatMode();
			break;
		default:

			// Status 5 passes the alarm time through combineDateTime, which cuts its milliseconds;
			// other statuses keep it whole. A start date already set from the extras is kept in
			// both cases.
			if (5 == event.status) {// 未同步的提醒
				if (event.startDate == null) {
					event.startDate = new Date(combineDateTime(clock.getAlarmTime(),
							clock.getAlarmTime()));
				}
				event.repeatMode = clock.getRepeatMode();
			} else {
				if (event.startDate == null) {
					event.startDate = new Date(clock.getAlarmTime());
				}
				event.repeatMode = clock.getRepeatMode();
			}
			break;
		}

	}

	protected static int[] toIntArray(List<Long> longList) {

		return toIntArrayRange(longList, 0, longList.size());
	}

	/**
	 * Requires 0 ≤ start ≤ end ≤ size; an end below start throws NegativeArraySizeException.
	 * Example: [5, 6, 7] with start 1 and end 3 gives [6, 7]. Each Long is narrowed by intValue,
	 * so values beyond the int range wrap.
	 */
	protected static int[] toIntArrayRange(List<Long> longList, int start,
			int end) {

		int[] intArray = new int[end - start];
		if (intArray.length == 0) {
			return intArray;
		}
		for (int i = start; i < end; ++i) {
			intArray[i - start] = longList.get(i).intValue();
		}

		return intArray;
	}

	protected static Clock buildBaseTask(Event event, RecurrenceRule rule) {
		Clock clock = new Clock();

		// An event without an id gets clock id -1. Statuses 0, 3 and 5 parse event.id as a number
		// and keep the uuid, and any other status leaves the clock's id and uuid as Clock
		// constructs them.
		if (event.id == null) {
			clock.setId(-1L);

		} else {
			if (event.status == 0 || event.status == 3
					|| event.status == 5) {
				clock.setId(Long.parseLong(event.id));
				// 同步来的事件需要保留uuid
				clock.setUuid(event.uuid);
			}
		}
		clock.setName(event.title);
		clock.setLabel(event.label);

		clock.setRepeatMode(event.repeatMode);
		clock.setRepeatDays(event.iconPath);
		clock.setPreTime(event.reminderMillis);

		switch (event.allDay) {
		case 1:
			// The reverse of the all-day step in copyTaskToEvent: the UTC day is read back as
			// local midnight, and then GlobalPrefs.allDayEventCache is added.
			Time tmpTime = new Time(Time.TIMEZONE_UTC);
			tmpTime.set(event.startDate.getTime());
			int d = tmpTime.monthDay;
			int m = tmpTime.month;
			int y = tmpTime.year;
			tmpTime.switchTimezone(TimeZone.getDefault().getID());
			tmpTime.set(d, m, y);

			// The alarm is local midnight of the event's day offset by
			// GlobalPrefs.allDayEventCache.
			clock.setAlarmTime(tmpTime.toMillis(true)
					+ GlobalPrefs.allDayEventCache);

			if (event.lunar) {
				// m is Time's zero-based month and is passed to LunarCalendar as is.
				LunarCalendar lunar = new LunarCalendar(y, m, d);
				clock.setLunar(formatLunarDate(lunar));
			}
			break;
		default:
			// Events that are not all-day read startDate directly; the base matches requires it to
			// be non-null.
			clock.setAlarmTime(event.startDate.getTime());
			if (event.lunar) {
				LunarCalendar lunar = new LunarCalendar(event.startDate);
				clock.setLunar(formatLunarDate(lunar));
			}
			break;
		}

		if (rule != null) {
			// For all-day events, until is pushed to 23:59:59 of its day in the default zone. Other
			// types use the parsed time as it is.
			if (rule.until != null) {
				Time tmp = new Time();
				tmp.parse(rule.until);
				long endTime = tmp.toMillis(false);
				if (event.allDay == 1) {

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(endTime);
					cal.get(Calendar.YEAR);
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);

					endTime = cal.getTimeInMillis();
					clock.setEndTime(endTime);
				} else {
					clock.setEndTime(endTime);
				}
			} else if (rule.count > 0) {
				// With a COUNT and no UNTIL, the end is one minute past event.lastDate, so a
				// lastDate of 10:00 gives 10:01; without a lastDate no end time is set.
				if (event.lastDate != null)
					clock.setEndTime(event.lastDate.getTime() + 60 * 1000);
			}

		}

		// The status chooses what goes into the clock's extras. Status 0 copies the synced fields
		// with a default calendarUid. Status 5 does the same without the event type and also adds
		// the description as a text attachment. Any other status keeps only the start, uid,
		// calendarUid and system-calendar account.
		switch (event.status) {
		case 0:
			CalendarEvent ce = new CalendarEvent();
			clock.setExtra(ce);
			ce.itemType = event.allDay;
			ce.createdTime = event.createdTime;
			ce.modifiedTime = event.modifiedTime;
			ce.calendarUid = event.calendarUid;
			if (TextUtils.isEmpty(ce.calendarUid)) {
				ce.calendarUid = "000000000000000000000000000000c00";
			}

			ce.uid = event.uid;

			ce.remoteId = event.remoteId;
			ce.location = event.location;
			ce.color = event.color;
			ce.attendees = event.attendees;
			ce.extendedProps = event.extendedProps;
			ce.description = event.summary;
			ce.eventType = event.eventType;
			// A birthday keeps its person in the extras row (category 6, as getBirthdayNames reads
			// it): name, phone, sex, the no-year flag and the birth date (the alarm is the next one).
			if (event.eventType == 6) {
				ce.category = 6;
				ce.startTime = event.startDate.getTime();
				ce.extraText1 = event.personName;
				ce.extraText2 = event.phone;
				ce.extraInt1 = event.sex;
				ce.extraInt2 = event.ignoreYear;
			}
			break;
		case 5:
			ce = new CalendarEvent();
			clock.setExtra(ce);
			ce.itemType = event.allDay;
			ce.createdTime = event.createdTime;
			ce.modifiedTime = event.modifiedTime;
			ce.calendarUid = event.calendarUid;
			if (TextUtils.isEmpty(ce.calendarUid)) {
				ce.calendarUid = "000000000000000000000000000000c00";
			}
			ce.uid = event.uid;
			ce.remoteId = event.remoteId;
			ce.location = event.location;
			ce.color = event.color;
			ce.attendees = event.attendees;
			ce.extendedProps = event.extendedProps;
			ce.description = event.summary;

			clock.addTextAttachment(ce.description);
			break;
		default:
			ce = new CalendarEvent();
			clock.setExtra(ce);
			ce.itemType = event.allDay;
			ce.uid = event.uid;
			// event.calendar is null when copyTaskToEvent dropped it, and then the extras keep no
			// system-calendar id or account.
			MCalendar tmp = event.calendar;

			ce.startTime = event.startDate.getTime();
			ce.calendarUid = event.calendarUid;

			if (tmp != null) {
				ce.systemCalendarId = tmp.id;
				ce.accountType = tmp.accountType;
				ce.accountName = tmp.accountName;
			}
			break;
		}

		return clock;
	}

	/**
	 * DailyRecurrence and MonthlyRecurrence override this with a resource string.
	 */
	@Override
	public String getDescription(Context context, Event event,
			RecurrenceRule rule) {
		return null;
	}

	@Override
	public boolean matches(Event event, RecurrenceRule rule) {
		// A rule without a frequency, or an event without a start date, fails here, so every
		// subclass that calls super.matches rejects it as well.
		boolean hasRule = (rule != null && rule.frequency != null);
		boolean hasStart = (event != null && event.startDate != null);
		return hasRule && hasStart;
	}
}
