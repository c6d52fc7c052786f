/*
 * Converts between the app's Event model and an iCalendar VEVENT held in an ical4j Calendar.
 * fromEvent starts from the iCalendar text stored in the event's CaldavTag when that text parses,
 * and otherwise from a fresh calendar with a default time zone and a random UID. It then
 * overwrites start, end, duration, recurrence, summary, description and the reminder alarm.
 * toEvent reads the same properties back and works out the all-day flag and the reminder length.
 * The private helpers share the millisecond constants and a static time zone registry.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.UUID;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.DateProperty;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

public final class CaldavEvent {
	public CaldavTag tag;
	public Calendar calendar;

	/**
	 * One registry, built once and used by setDateValue to resolve event time zone ids.
	 */
	private static TimeZoneRegistry timeZoneRegistry;
	static {
		timeZoneRegistry = TimeZoneRegistryFactory.getInstance()
				.createRegistry();
	}

	/**
	 * Created on the first fromEvent call and reused after that; its own registry supplies the
	 * default zone for new calendars.
	 */
	private static CalendarBuilder calendarBuilder;

	public static CaldavEvent fromEvent(Event event) {
		final CaldavEvent conv = new CaldavEvent();
		conv.tag = event.caldavTag;

		Calendar calendar = null;
		if (calendarBuilder == null) {
			calendarBuilder = new CalendarBuilder();
		}

		// Starting from the stored text keeps the properties and components this method doesn't
		// touch; a parse failure only logs and falls through to a new calendar.
		if (event.caldavTag != null && event.caldavTag.icalData != null) {
			try {
				calendar = calendarBuilder.build(new StringReader(
						event.caldavTag.icalData));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserException e) {
				e.printStackTrace();
			}
		}

		if (calendar == null) {
			calendar = new Calendar();
			final PropertyList props = calendar.getProperties();
			props.add(new ProdId("-//Acme Calendar Inc.//iCal4j 1.0//EN"));
			props.add(Version.VERSION_2_0);
			props.add(CalScale.GREGORIAN);

			// The device's default zone id is looked up in the builder's registry and embedded as
			// a VTIMEZONE when found.
			TimeZone tz = calendarBuilder.getRegistry().getTimeZone(
					TimeZone.getDefault().getID());
			if (tz != null) {
				calendar.getComponents().add(tz.getVTimeZone());
			}

			final VEvent newEvent = new VEvent();
			UUID uuid = UUID.randomUUID();
			newEvent.getProperties().add(new Uid(uuid.toString()));
			calendar.getComponents().add(newEvent);
		}

		// whether the new event is all-day event
		final boolean isAllDay = (event.allDay == 1);

		// Only the first VEVENT is edited, and one is added if the parsed data had none.
		VEvent vEvent = (VEvent) calendar.getComponent(Component.VEVENT);
		if (vEvent == null) {
			vEvent = new VEvent();
			calendar.getComponents().add(vEvent);
		}

		final PropertyList props = vEvent.getProperties();

		DtStart dtStart = (DtStart) props.getProperty(Property.DTSTART);
		if (dtStart == null) {
			dtStart = new DtStart();
			props.add(dtStart);
		}
		// event.startDate must be set. End and duration are each written only when present and are
		// removed from existing data otherwise, so stale values don't survive.
		setDateValue(dtStart, event.startDate.getTime(), event.timeZone, isAllDay);

		DtEnd dtEnd = (DtEnd) props.getProperty(Property.DTEND);
		if (event.endDate != null) {
			if (dtEnd == null) {
				dtEnd = new DtEnd();
				props.add(dtEnd);
			}
			setDateValue(dtEnd, event.endDate.getTime(), event.timeZone, isAllDay);
		} else if (dtEnd != null) {
			props.remove(dtEnd);
		}

		Duration duration = (Duration) props.getProperty(Property.DURATION);
		if (event.duration != null) {
			if (duration == null) {
				duration = new Duration();
				props.add(duration);
			}
			duration.setValue(event.duration);
		} else if (duration != null) {
			props.remove(duration);
		}

		RRule rrule = (RRule) props.getProperty(Property.RRULE);
		if (event.rrule != null) {
			if (rrule == null) {
				rrule = new RRule();
				props.add(rrule);
			}
			// A rule text that fails to parse is dropped entirely rather than left half set.
			try {
				rrule.setValue(event.rrule);
			} catch (ParseException e) {
				e.printStackTrace();
				props.remove(rrule);
			}
		} else if (rrule != null) {
			props.remove(rrule);
		}

		Summary summary = (Summary) props.getProperty(Property.SUMMARY);
		if (summary == null) {
			summary = new Summary();
			props.add(summary);
		}
		summary.setValue(event.title);

		Description description = (Description) props
				.getProperty(Property.DESCRIPTION);
		if (description == null) {
			description = new Description();
			props.add(description);
		}
		description.setValue(event.description == null ? "" : event.description);

		final ComponentList alarms = vEvent.getAlarms();
		// A zero reminder removes every alarm. Otherwise only the alarm with the longest negative
		// trigger is rewritten, and the other alarms are kept.
		if (event.reminderMillis == 0) {
			alarms.clear();
		} else {
			VAlarm longest = findLongestAlarm(vEvent);
			final long amilli = event.reminderMillis;
			// Splits the reminder into the fields of a negative Dur: 5400000 ms gives 0 days, 1
			// hour, 30 minutes and 0 seconds, so the alarm fires 90 minutes before the start.
			final int days = (int) (amilli / (24 * 60 * 60 * 1000));
			long rest = amilli % (24 * 60 * 60 * 1000);

			final int hours = (int) (rest / (60 * 60 * 1000));
			rest = rest % (60 * 60 * 1000);

			final int minutes = (int) (rest / (60 * 1000));
			rest = rest % (60 * 1000);

			// remaining milliseconds are ignored
			final int seconds = (int) (rest / 1000);

			final Dur trigger = new Dur(days, hours, minutes, seconds).negate();
			if (longest == null) {
				longest = new VAlarm(trigger);
				alarms.add(longest);
			} else {
				// Reusing the existing alarm keeps its action and other properties; only its
				// trigger changes.
				longest.getTrigger().setDuration(trigger);
			}
		}

		conv.calendar = calendar;

		return conv;
	}

	/**
	 * Returns the alarm whose negative relative trigger is largest in magnitude, or null when none
	 * qualifies; alarms with absolute or positive triggers are skipped.
	 */
	private static VAlarm findLongestAlarm(VEvent vEvent) {
		VAlarm longest = null;
		long longestV = 0;

		@SuppressWarnings("unchecked")
		final ComponentList alarms = vEvent.getAlarms();
		final int N = alarms.size();
		for (int i = 0; i < N; i++) {
			VAlarm alarm = (VAlarm) alarms.get(i);
			final Trigger trigger = alarm.getTrigger();
			if (trigger != null) {
				final Dur dur = trigger.getDuration();
				if (dur != null && dur.isNegative()) {
					final long millis = durationToMillis(dur);
					if (longest == null || millis > longestV) {
						longest = alarm;
						longestV = millis;
					}
				}
			}
		}
		return longest;
	}

	private static long durationToMillis(Dur dur) {
		// Sums the fields without their sign, since Dur keeps the sign as a separate flag: -P1DT2H
		// gives 86400000 + 7200000 = 93600000.
		return dur.getWeeks() * WEEK_MILLIS
				+ dur.getDays() * DAY_MILLIS
				+ dur.getHours() * HOUR_MILLIS
				+ dur.getMinutes() * MINUTE_MILLIS
				+ dur.getSeconds() * SECOND_MILLIS;
	}

	/**
	 * All-day values are set as UTC dates, other values as date-times in the
	 * given time zone, if that zone is known.
	 * */
	private static void setDateValue(DateProperty dateProp, long amilli,
			String tz, boolean isAllDayEvent) {
		Date date;
		if (isAllDayEvent) {
			date = new Date(amilli);
			dateProp.setUtc(true);
		} else {
			DateTime dt = new DateTime(amilli);
			if (tz != null) {
				TimeZone tzImpl = timeZoneRegistry.getTimeZone(tz);
				if (tzImpl != null) {
					dt.setTimeZone(tzImpl);
				}
			}
			date = dt;
		}
		dateProp.setDate(date);
	}

	/**
	 * Used only by durationToMillis; the long type keeps week-sized products out of int
	 * arithmetic.
	 */
	private static final long SECOND_MILLIS = 1000;
	private static final long MINUTE_MILLIS = (60 * SECOND_MILLIS);
	private static final long HOUR_MILLIS = (60 * MINUTE_MILLIS);
	private static final long DAY_MILLIS = (24 * HOUR_MILLIS);
	private static final long WEEK_MILLIS = (7 * DAY_MILLIS);

	public final Event toEvent(MCalendar mcalendar) {
		final Event event = new Event();
		// Events from this account type get type 3, and every other account type gets type 2.
		if ("com.google".equals(mcalendar.accountType)) {
			event.type = 3;
		} else {
			// 其他第三方帐号
			event.type = 2;
		}
		event.calendar = mcalendar;
		event.caldavTag = tag;

		// calendar must be set; when there is no VEVENT, the result carries only type, calendar
		// and tag.
		final VEvent component = (VEvent) calendar.getComponent(Component.VEVENT);
		if (component != null) {
			event.allDay = 0;

			DtStart startDate = component.getStartDate();
			// startTime
			event.startDate = startDate.getDate();

			// Passing false asks ical4j not to derive an end from DURATION, so endDate stays null
			// when only DURATION is given.
			DtEnd endDate = component.getEndDate(false);
			if (endDate != null) {
				event.endDate = endDate.getDate();

				Parameter startDateValueType = startDate
						.getParameter(Parameter.VALUE);
				Parameter endDateValueType = endDate
						.getParameter(Parameter.VALUE);
				// All-day needs both DTSTART and DTEND to carry VALUE=DATE; otherwise allDay stays
				// 0 unless the duration check below sets it.
				if (startDateValueType != null
						&& "DATE".equalsIgnoreCase(startDateValueType
								.getValue())
						&& endDateValueType != null
						&& "DATE".equalsIgnoreCase(endDateValueType
								.getValue())) {
					// 全天
					event.allDay = 1;
				}
			}

			Duration duration = component.getDuration();
			if (duration != null) {
				event.duration = duration.getValue();

				// Any other non-zero field, as in P1DT1H or P1W, leaves allDay unchanged.
				if (startDate.isUtc()) {
					Dur dur = duration.getDuration();
					if (dur.getDays() == 1 && dur.getWeeks() == 0
							&& dur.getHours() == 0 && dur.getMinutes() == 0
							&& dur.getSeconds() == 0) {
						// 如果采用 DATETIME 类型，并且时区是UTC，从 00:00:00Z
						// 加上24小时，就认为是全天事件
						event.allDay = 1;
					}
				}
			}

			RRule recurrence = (RRule) component
					.getProperty(Property.RRULE);
			if (recurrence != null) {
				event.rrule = recurrence.getValue();
				Recur recur = recurrence.getRecur();
				// until stays null when the rule has no UNTIL part.
				event.until = recur.getUntil();
			}

			TimeZone tzImpl = startDate.getTimeZone();

			if (tzImpl != null) {
				event.timeZone = tzImpl.getID();
			}

			Summary summary = component.getSummary();
			event.title = summary == null ? "" : summary.getValue();

			Description desc = component.getDescription();
			if (desc != null) {
				event.description = desc.getValue();
			}

			// The reminder is the longest negative relative trigger among all alarms, in the same
			// unsigned millis as durationToMillis; 0 means no such alarm.
			long alarmLength = 0;
			final ComponentList alarms = component.getAlarms();
			if (alarms != null) {
				final int N = alarms.size();
				for (int i = 0; i < N; i++) {
					VAlarm ev = (VAlarm) alarms.get(i);
					final Trigger trigger = ev.getTrigger();
					if (trigger != null) {
						final Dur alarmDuration = trigger.getDuration();
						if (alarmDuration != null && alarmDuration.isNegative()) {
							alarmLength = Math.max(alarmLength,
									durationToMillis(alarmDuration));
						}
					}
				}
			}
			event.reminderMillis = alarmLength;
		}
		return event;
	}
}
