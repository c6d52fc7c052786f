/*
 * Connects the app's Event model to the Android calendar content provider. It reads events and
 * their reminders for a time range, writes edits and inserts back, deletes and counts events, and
 * turns upcoming events into scheduled clocks. The constructor builds an OR filter of the selected
 * calendar ids, and queryFiltered ANDs it with the shared activeFilter on every filtered events
 * query. queryEvents probes once for an optional lunar column and caches the projection in static
 * fields, so the column positions read in getEventsBetween follow
 * CalendarProvider.Events.PROJECTION plus that optional column. scheduleUpcomingAlarms removes
 * every clock of type 1004 and rebuilds them from the next 30 days of events returned by
 * getEventsBetween.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.CalendarProvider;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.ClockLogicImpl;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Handle events from Android Calendar
 *
 */
public final class AndroidCalendarEventHandler extends EventHandlerBase {

	/**
	 * True when the constructor received an empty array; countInstances and getEventsBetween then
	 * return empty results without querying the provider.
	 */
	private boolean noCalendars = true;
	/**
	 * Holds a parenthesised OR of calendar_id clauses, e.g. ids 3 and 7 give "((calendar_id=3) OR
	 * (calendar_id=7))"; it stays null when no calendar is selected, so queryFiltered adds nothing
	 * for it.
	 */
	private String calendarFilter;

	public AndroidCalendarEventHandler(Context context, MCalendar... selectedCalendars) {
		super(context);

		noCalendars = selectedCalendars.length == 0;
		if (!noCalendars) {
			calendarFilter = "";
			if (selectedCalendars != null && selectedCalendars.length != 0) {
				StringBuilder sb = new StringBuilder();

				sb.append('(');
				// The first clause is appended alone so that " OR " only ever appears between two
				// clauses.
				appendCalendarClause(sb, selectedCalendars[0]);

				for (int i = 1; i < selectedCalendars.length; i++) {
					sb.append(" OR ");
					appendCalendarClause(sb, selectedCalendars[i]);
				}

				sb.append(')');
				calendarFilter = sb.toString();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public int countInstances(SimpleDate start, SimpleDate end) {
		if (noCalendars) {
			return 0;
		}

		// A null bound widens the range, so with both null every active event from time 0 up to
		// Long.MAX_VALUE is counted.
		long s = 0, e = Long.MAX_VALUE;
		if (start != null) {
			s = start.toMillis();
		}
		if (end != null) {
			e = end.toMillis();
		}

		// The selection keeps rows that start no later than the end and whose lastDate is null or
		// not before the start, i.e. rows overlapping the range; the count is of event rows, not
		// of expanded recurrence instances.
		final Cursor cursor = queryFiltered(
				new String[] { "calendar_id" },
				"dtstart<=? AND (lastDate IS NULL OR lastDate>=?)",
				new String[] {String.valueOf(e), String.valueOf(s)}
				);
		if (cursor != null) {
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

	public List<Event> getEventsBetween(long start, long end) {
		if (noCalendars) {
			return Collections.emptyList();
		}

		// Uses the same overlap test as countInstances; each row is mapped by column position and
		// keyed by its row id so reminders can be attached in a second pass.
		final Cursor instancesCursor = queryEvents(
				"dtstart<=? AND (lastDate IS NULL OR lastDate>=?)",
				new String[] {String.valueOf(end), String.valueOf(start)}
				);

		Map<String, Event> eventIds;
		if (instancesCursor == null) {
			eventIds = Collections.emptyMap();
		} else {
			eventIds = new HashMap<String, Event>();

			while (instancesCursor.moveToNext()) {
				final Event event = new Event();
				// Every event from this source gets the same calendarUid and type 1, and
				// onEventChanged accepts only type 1.
				event.calendarUid = "000000000000000000000000000000c06"; // system-calendar events belong to the local calendar
				event.type = 1;

				// These indexes follow the order of CalendarProvider.Events.PROJECTION; reordering
				// that projection shifts every read below.
				event.localId = instancesCursor.getLong(0);
				event.id = Long.toString(event.localId);

				final MCalendar targetCal = new MCalendar();
				targetCal.accountType = instancesCursor.getString(2);
				targetCal.displayName = instancesCursor.getString(18);
				targetCal.id = instancesCursor.getLong(1);
				targetCal.accountName = instancesCursor.getString(3);

				event.calendar = targetCal;

				event.startDate = new Date(instancesCursor.getLong(4));

				final long endTime = instancesCursor.getLong(5);
				// A zero end time is treated as no end date.
				event.endDate = endTime == 0? null : new Date(endTime);
				event.duration = instancesCursor.getString(6);
				event.timeZone = instancesCursor.getString(7);

				event.allDay = instancesCursor.getLong(8) == 1 ? 1 : 0;
				event.rrule = instancesCursor.getString(9);

				event.title = instancesCursor.getString(10);
				event.description = instancesCursor.getString(11);

				// Status below 500 maps to 0; otherwise a nonzero column 15 maps to 2; otherwise 2
				// only when the organizer is non-empty and equals the owner account, else 1.
				// Example: status 700, column 15 zero and equal organizer and owner strings give
				// 2.
				final int status = instancesCursor.getInt(12);
				if (status < 500) {
	                event.status = 0;
	            } else if (instancesCursor.getInt(15) != 0) {
	                event.status = 2;
	            } else {
	                final String organizer = instancesCursor.getString(13);
	                final String ownerAccount = instancesCursor.getString(14);

                    event.status = (TextUtils.isEmpty(organizer) || !TextUtils.equals(organizer, ownerAccount)) ? 1 : 2;
	            }
				event.permission = event.status;

				event.originalId = instancesCursor.getString(16);
				final long dValue = instancesCursor.getLong(17);
				event.lastDate = dValue == 0 ? null : new Date(dValue);

				// queryEvents sets hasLunarColumn and lunarColumnIndex before returning the
				// cursor, so both are valid here; any positive value marks the event lunar.
				if (hasLunarColumn) {// 读干支历标识
				    event.lunar = (instancesCursor.getInt(lunarColumnIndex) > 0);
				}

				// A later row with the same id would replace the earlier entry in the map.
				eventIds.put(Long.toString(event.localId), event);
			}

			instancesCursor.close();

			if (eventIds.isEmpty()) {
				eventIds = Collections.emptyMap();
			} else {
				// queryReminders returns every reminder row; only rows whose event_id in column 1
				// matches a loaded event are used.
				final Cursor remindersCursor = queryReminders();
				if (remindersCursor != null) {

					while (remindersCursor.moveToNext()) {
						final String eventId = String.valueOf(remindersCursor
								.getLong(1));
						// Converts the minutes column to milliseconds, e.g. 15 becomes 900000;
						// with reminders of 10 and 30 minutes the event ends with 1800000 and the
						// id of the 30-minute row.
						final long minutes = remindersCursor.getLong(2) * 60000;

						final Event event = eventIds.get(eventId);

						// keep only the reminder with the largest offset
						if (event != null && minutes > event.reminderMillis) {
							event.reminderId = remindersCursor.getLong(0);
							event.reminderMillis = minutes;
						}
					}
					remindersCursor.close();
				}
			}
		}

		if (eventIds.isEmpty()) {
			return Collections.emptyList();
		}
		return new ArrayList<Event>(eventIds.values());
	}

	/**
	 * Synchronized on the handler, so two calls on the same instance run one after the other; all
	 * type-1004 clocks are deleted first because every kept event gets a fresh one below.
	 */
	public synchronized void scheduleUpcomingAlarms() {
		final ClockLogic logic = LogicFactory.getAlarmLogicWithMode(getContext());
		logic.deleteClocks(new int[]{1004});

		final EventDao eventDao = DataProviders.getEventDao(getContext());
		eventDao.deleteOrphanExtras();

		final Calendar current = Calendar.getInstance();

		final long startTime = current.getTimeInMillis();

		// The window runs from now to 30 days later; adding to DAY_OF_YEAR also carries over into
		// the next year.
		current.add(Calendar.DAY_OF_YEAR, 30);
		final long ettime = current.getTimeInMillis();

		final List<Event> events = getEventsBetween(startTime, ettime);// 取出从开始到30天记录
		if (!events.isEmpty()) {// 如果有事务记录
			final RecurrenceManager instance = RecurrenceManager.getInstance();
			final long systemTime = System.currentTimeMillis();

			for (final Event event : events) {

				// Events with an originalId (exceptions of a recurring event) are skipped and never get an alarm.
				if (event.originalId != null) {
					continue;
				}

				// createTask can return null for an event it cannot turn into a clock, and that
				// event is skipped.
				final Clock clock = instance.createTask(event);
                if (clock == null) {
				    continue;
                }

				final long alarmTime;
				try {
    				// The next alarm is computed with no delay and now as the reference time.
    				// Results outside the window are dropped.
    				clock.setDelay(0);// 由于比较真实基准时间，先置基准时间为0
    				clock.setReferenceTime(systemTime);
    				alarmTime = ClockUtils.computeNextAlarmTime(clock);
    				if (alarmTime < startTime || alarmTime > ettime) {
    				    continue;
    				}
				} catch (InvalidLoopGapException e) {
					e.printStackTrace();
		            continue;
				} catch (InvalidDateException e) {
					e.printStackTrace();
		            continue;
                }

                // The cast is needed for validateNewClock and setTagSelected, which are called on
                // ClockLogicImpl; any other ClockLogic returned here would throw
                // ClassCastException.
                final ClockLogicImpl alarmLogicWithMode = (ClockLogicImpl) LogicFactory
                        .getAlarmLogicWithMode(getContext());

                // Validation failures are printed and the clock is skipped.
                try {
                    alarmLogicWithMode.validateNewClock(clock);
                } catch (InvalidDateException e) {
                    e.printStackTrace();
                    continue;
                } catch (LogicException e) {
                    e.printStackTrace();
                    continue;
                } catch (InvalidLoopGapException e) {
                    e.printStackTrace();
                    continue;
                } catch (AlarmDeleteException e) {
                    e.printStackTrace();
                    continue;
                } catch (AlarmValidationException e) {
                    e.printStackTrace();
                    continue;
                } catch (AlarmStateException e) {
                    e.printStackTrace();
                    continue;
                }

                // 特殊类型的任务把创建时间设成当前时间
                if (ClockLogicImpl.isSpecialType(clock)) {
                    clock.setCreatedTime(TimeUtils.getCurrentTimeMillis());
                } else {
                    clock.setCreatedTime(TimeUtils.getDefaultTime());
                }
                alarmLogicWithMode.setTagSelected(clock.getUuid(), true);

				long union = alarmTime - clock.getDelay();
				if (union <= startTime) {
					clock.setDelay(alarmTime);
				}
				// Marks the clock with the type that the next run's deleteClocks call removes.
				clock.setClockType(1004);
				try {
					logic.saveClock(clock);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// A positive id means the clock was stored; event.id, which held the calendar row
				// id, is replaced by the clock id before the event is written to the EventDao.
				if (clock.getId() > 0) {
					event.id = Long.toString(clock.getId());
					eventDao.insertEvent(event);
				}
			}
		}
	}

	/**
	 * With reminderId -1 a reminder is inserted only when reminderMillis is nonzero, and method is
	 * overwritten to 0; otherwise the existing row is updated with method 1, or deleted when
	 * reminderMillis is 0. It returns null when there is neither a reminder nor one to add.
	 * Example: 600000 ms gives minutes 10, and parts of a minute are dropped by the integer
	 * division.
	 */
	private static ContentProviderOperation buildReminderOperation(
			long eventId, Event event) {
		final boolean hasReminderMin = event.reminderMillis != 0;
		final Uri reminderUri = CalendarProvider.Reminders.CONTENT_URI;
		final ContentValues values = new ContentValues();
		values.put("event_id", eventId);
		values.put("minutes",
				event.reminderMillis / DateUtils.MINUTE_IN_MILLIS);
		values.put("method", 1);

		ContentProviderOperation.Builder builder = null;
		if (event.reminderId == -1) {
			if (hasReminderMin) {
				values.put("method", 0);
				builder = ContentProviderOperation.newInsert(reminderUri)
						.withValues(values);
			}
		} else {
			final Uri url = ContentUris.withAppendedId(reminderUri,
					event.reminderId);
			if (hasReminderMin) {
				builder = ContentProviderOperation.newUpdate(url).withValues(
						values);
			} else {
				builder = ContentProviderOperation.newDelete(url);
			}
		}

		return builder == null ? null : builder.build();
	}

	/**
	 * Does nothing for this handler.
	 */
	@Override
	public void onClockBound(Clock clock, Event event) {
	}

	/**
	 * An event with localId above 0 is updated together with its reminder change in one batch;
	 * otherwise it is inserted first and the reminder batch is applied afterwards using the new
	 * id. Batch failures are printed and not rethrown.
	 */
	@Override
	public void onEventChanged(Event event) {
		final int type = event.type;
		if (type != 1) {
			throw new IllegalArgumentException();
		}

		if (event.localId > 0) {
			final long eventId = event.localId;
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
					3);

			Uri url = ContentUris.withAppendedId(CalendarProvider.Events.CONTENT_URI,
					eventId);

			final ContentValues values = toContentValues(event);
			operations.add(ContentProviderOperation.newUpdate(url).withValues(
					values).build());

			final ContentProviderOperation reminderOperation = buildReminderOperation(
					eventId, event);
			if (reminderOperation != null) {
				operations.add(reminderOperation);
			}

			try {
				getContext().getContentResolver().applyBatch(
						CalendarProvider.authority, operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} else {
			ContentValues values = toContentValues(event);

			ContentResolver cr = getContext().getContentResolver();

			// Add to calendar DB directly
			Uri resultUri = cr.insert(CalendarProvider.Events.CONTENT_URI,
					values);
			if (resultUri == null) {
				Log.w("AndroidEventHandler",
						"Failed when inserting event " + event.title);
				return;
			}
			// The URI returned by the insert ends with the new row id, which the reminder
			// operation needs.
			long eventId = Long.parseLong(resultUri.getLastPathSegment());

			ContentProviderOperation operation = buildReminderOperation(eventId,
					event);
			if (operation != null) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
						3);
				operations.add(operation);
				try {
					cr.applyBatch(CalendarProvider.authority,
							operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * event.startDate must be non-null. A missing calendar leaves calendar_id out of the values.
	 */
	private static ContentValues toContentValues(Event event) {
		// Stays -1 when event.calendar is null, which keeps calendar_id out of the values.
		long calendarId = -1;
		if (event.calendar != null) {
			calendarId = event.calendar.id;
		}
		boolean allDayValue = event.allDay == 1;
		final String rruleValue = event.rrule;

		// A null timeZone falls back to the device default zone.
		final String tzid = event.timeZone == null ? TimeZone.getDefault().getID()
				: event.timeZone;
		final Time begin = new Time(tzid);
		begin.set(event.startDate.getTime());

		final Time end = new Time(tzid);
		// A null endDate makes the end equal the start.
		end.set(event.endDate == null ? event.startDate.getTime() : event.endDate.getTime());

		long beginMillis;
		long endMillis;
		String timezoneValue;
		// For all-day events the date fields computed in tzid are kept, the time is set to
		// midnight and the result is read as UTC; the end is then pushed to at least one day after
		// the begin, so a same-day event ends exactly 86400000 ms after it starts.
		if (allDayValue) {
			timezoneValue = "UTC";
			begin.hour = 0;
			begin.minute = 0;
			begin.second = 0;
			begin.timezone = timezoneValue;
			beginMillis = begin.normalize(true);

			end.hour = 0;
			end.minute = 0;
			end.second = 0;
			end.timezone = timezoneValue;
			endMillis = end.normalize(true);

			if (endMillis < beginMillis + DateUtils.DAY_IN_MILLIS) {
				endMillis = beginMillis + DateUtils.DAY_IN_MILLIS;
			}
		} else {
			timezoneValue = tzid;
			beginMillis = begin.toMillis(true);
			endMillis = end.toMillis(true);
		}

		final ContentValues values = new ContentValues();

		if (calendarId >= 0) {
			values.put("calendar_id", calendarId);
		}

		values.put("eventTimezone", timezoneValue);

		values.put("dtstart", beginMillis);
		values.put("title", event.title);
		values.put("description", event.description);

		values.put("allDay", allDayValue ? 1 : 0);
		values.put("rrule", rruleValue);

		// A single event stores dtend with a null duration, while a recurring one stores duration
		// with a null dtend, as the calendar provider expects for events with an rrule.
		if (TextUtils.isEmpty(rruleValue)) {
			// for single event
			values.put("duration", (String) null);
			values.put("dtend", endMillis);
		} else {
			final long eETime = event.endDate == null ? 0 : event.endDate.getTime();
			final long st = event.startDate.getTime();

			String durations = event.duration;
			final boolean allDay = event.allDay == 1;
			// All-day durations round up to whole days, e.g. a 36-hour gap gives (129600000 +
			// 86399999) / 86400000 = 2, so "P2D"; timed ones are in seconds, e.g. 90 minutes gives
			// "P5400S". Without a usable end, the stored duration is kept, or defaults to one day
			// or one hour when it is empty.
			if (eETime > st) {
				if (allDay) {
					durations = "P"
							+ (eETime - st
									+ DateUtils.DAY_IN_MILLIS - 1)
							/ DateUtils.DAY_IN_MILLIS + "D";
				} else {
					durations = "P" + (eETime - st) / 1000 + "S";
				}
			} else if (TextUtils.isEmpty(durations)) {
				if (allDay) {
					// for one day all Day event.
					durations = "P1D";
				} else {
					// for 1-HOUR event.
					durations = "P3600S";
				}
			}

			values.put("rrule", event.rrule);
			values.put("duration", durations);
			values.put("dtend", (Long) null);
		}

		return values;
	}

	private static void appendCalendarClause(StringBuilder sb,
			MCalendar targetCal) {
		sb.append('(').append("calendar_id")
				.append("=").append(targetCal.id).append(')');
	}

	/**
	 * Counts active event rows per calendar_id across all calendars, ignoring calendarFilter and
	 * noCalendars; rows with ids 3, 3 and 7 give {3=2, 7=1}. A null cursor gives an empty map.
	 */
	public Map<Long, Integer> countByCalendar() {
		final Cursor eventsCursor = getContext().getContentResolver().query(
				CalendarProvider.Events.CONTENT_URI,
				new String[] { "calendar_id" },
				activeFilter, null, null);

		final Map<Long, Integer> ret;
		if (eventsCursor == null) {
			ret = Collections.emptyMap();
		} else {
			ret = new HashMap<Long, Integer>();
			while (eventsCursor.moveToNext()) {
				final long key = eventsCursor.getLong(0);
				Integer count = ret.get(key);
				if (count == null) {
					count = 0;
				}
				ret.put(key, count + 1);
			}

			eventsCursor.close();
		}

		return ret;
	}

	/**
	 * The first call probes by querying only the setLunar column; an exception or a null cursor
	 * means the column is absent. The result lives in static fields, so the probe runs once for
	 * all instances and the lunar column is appended at index PROJECTION.length.
	 */
	private Cursor queryEvents(String selection, String[] selectionArgs) {
		if (cachedProjection == null) {
			final String[] mixedProjection = { "setLunar" };
			final ContentResolver resolver = getContext().getContentResolver();
			Cursor exceptionCursor = null;
			try {
				exceptionCursor = resolver.query(CalendarProvider.Events.CONTENT_URI,
						mixedProjection, null, null, null);
			} catch (Exception e) {
				// a failed query means the column is missing
			}

			final boolean hasLunarColumn = (exceptionCursor != null);
			AndroidCalendarEventHandler.hasLunarColumn = hasLunarColumn;

			if (hasLunarColumn) {
				final int normalLength = CalendarProvider.Events.PROJECTION.length;
				final String[] projectionWithLunar = new String[normalLength + 1];
				System.arraycopy(CalendarProvider.Events.PROJECTION, 0, projectionWithLunar, 0,
						normalLength);
				System.arraycopy(mixedProjection, 0, projectionWithLunar,
						normalLength, 1);
				cachedProjection = projectionWithLunar;
				lunarColumnIndex = normalLength;

				exceptionCursor.close();
			} else {
				cachedProjection = CalendarProvider.Events.PROJECTION;
			}
		}

		return queryFiltered(cachedProjection, selection, selectionArgs);
	}

	private Cursor queryReminders() {
		String where = null;
		String[] selectionArgs = null;

		long targetEventId = -1l;
		if (targetEventId >= 0) {
			where = "event_id=?";
			selectionArgs = new String[] { String.valueOf(targetEventId) };
		}
		final Cursor cursor;
		// Any exception from the provider yields null, which getEventsBetween treats as no
		// reminders.
		try {
			cursor = getContext().getContentResolver().query(
					CalendarProvider.Reminders.CONTENT_URI,
					CalendarProvider.Reminders.PROJECTION, where, selectionArgs, null);
		} catch (Exception e) {
			return null;
		}

		return cursor;
	}

	/**
	 * Returns true when applyBatch does not throw, whether or not a row with that id existed.
	 */
	@Override
	public boolean deleteEvent(Event event) {
		long eventId = event.localId;

		Uri url = ContentUris.withAppendedId(
				CalendarProvider.Events.CONTENT_URI, eventId);

		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
				1);
		operations.add(ContentProviderOperation.newDelete(url).build());

		boolean success = false;
		try {
			getContext().getContentResolver().applyBatch(
					CalendarProvider.authority, operations);
			success = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * The selection is wrapped at each step, e.g. "dtstart<=?" with filter "((calendar_id=3))"
	 * becomes "((dtstart<=?) AND ((calendar_id=3))) AND " followed by activeFilter. Rows are
	 * sorted by _id ascending, and any query exception yields null.
	 */
	private Cursor queryFiltered(String[] projection, String selection,
			String[] selectionArgs) {

		if (!TextUtils.isEmpty(calendarFilter)) {
			if (selection == null) {
				selection = calendarFilter;
			} else {
				selection = "(" + selection + ") AND " + calendarFilter;
			}
		}

		if (selection == null) {
			selection = activeFilter;
		} else {
			selection = "(" + selection + ") AND " + activeFilter;
		}

		Cursor cursor = null;
        try {
    		cursor = getContext().getContentResolver().query(
    				CalendarProvider.Events.CONTENT_URI, projection, selection,
    				selectionArgs, "_id ASC");
        } catch (Exception e) {
            // a failed query returns null
        }

		return cursor;
	}

	// 当Android版本大于等于2.2(FROYO)时，过滤deleted=1的数据
	private static String[] cachedProjection;
	/**
	 * Excludes rows with eventStatus 2 and, on FROYO or later, rows marked deleted; queryFiltered
	 * and countByCalendar both apply it.
	 */
	private static String activeFilter;
	/**
	 * Only meaningful while hasLunarColumn is true.
	 */
	private static int lunarColumnIndex;
	private static boolean hasLunarColumn = false;
	static {
		// Chosen once when the class loads, from the running SDK level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			activeFilter = "deleted=0 AND (eventStatus IS NULL OR eventStatus!=2)";
		} else {
			activeFilter = "(eventStatus IS NULL OR eventStatus!=2)";
		}
	}
}
