/*
 * Stores calendar events as rows of the clock table, each joined one-to-one with an event_extras
 * row whose event_id is the clock's _id, plus reminder rows keyed by clock_id. Both loaders read
 * that same join: eventLoader turns rows into Event objects and serves counts and raw queries,
 * while clockLoader turns cursors (often produced by eventLoader) into Clock lists. Writes save
 * the clock first and then insert or update the extras row under the clock's id, and saveClocks
 * does a bulk upsert by uid inside one transaction. Deletes are mostly soft, setting status=1 and
 * update_time=0, and status=0 marks active rows in almost every query. Changes that need uploading
 * call startSync, which starts a background SyncThread only when a session and network exist.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.util.ClockLists;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.impl.ClockDao;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.ClockLogicImpl;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDao extends EventHandlerBase {

	/**
	 * Clock table access, used for hard deletes in applyClockChanges and for the unsynced count in
	 * hasEvents.
	 */
	ClockDao clockDao;
	
	/**
	 * Both loaders share the same join, so a clock with no event_extras row is invisible to every
	 * query made through them.
	 */
	private BaseDao<Clock> clockLoader;
	private BaseDao<Event> eventLoader;
	
	public EventDao(Context context) {
		super(context);
		clockDao = (ClockDao) DaoFactory.getClockDao(context);
		// Passing this as owner makes each row read through eventLoader also go to onEventLoaded.
		eventLoader = new OwnerEventLoader(this, context, "event_extras INNER JOIN clock ON event_extras.event_id=clock._id");
		clockLoader = new OwnerClockLoader(this, context, "event_extras INNER JOIN clock ON event_extras.event_id=clock._id");
	}
	
	/**
	 * Collects the non-null icon_url values of matching rows, so the list can be shorter than the
	 * row count; a null or empty cursor yields Collections.emptyList(), which callers must not
	 * modify.
	 */
	private List<String> queryIconUrls(String whereClause) {
		Cursor cursor = eventLoader.query(new String[]{"icon_url"}, whereClause, null);
		List<String> list;
		if (null == cursor || cursor.getCount() == 0) {
			list = Collections.emptyList();
			if (null != cursor) {
				cursor.close();
			}
		} else {
			list = new ArrayList<String>(cursor.getCount());
			cursor.moveToFirst();
			try {
				String value;
				while (!cursor.isAfterLast()) {
					value = cursor.getString(0);
					if (null != value) {
						list.add(value);
					}
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Hook called once per row by OwnerEventLoader, with the cursor still on that row; it does
	 * nothing here, so overriding it is the way to read more columns into each Event.
	 */
	protected void onEventLoaded(Cursor cursor, Event event) {
	}

	// Starts a background sync when a session exists and the network is available.
	private void startSync() {
		if (null != AppPreferences.getInstance(getContext()).getSessionId() && NetworkUtils.isNetworkAvailable(getContext())) {
			new SyncThread(this).start();
		}
	}
	
	// Inserts or updates the clocks by uid, rewriting their extras and reminder entries in one transaction.
	private boolean saveClocks(List<Clock> clocks) {
		// Null or empty input returns false without opening a transaction; any non-empty list
		// returns true once committed.
		if (null == clocks || clocks.isEmpty()) {
			return false;
		}

		boolean hasServerUpdate = false;
		// Reused across iterations; whereArgsBuf[0] is overwritten with each updated clock's id
		// before it is used.
		String[] getIdBuf = new String[]{"_id", "clock_uid"};
		String[] whereArgsBuf = new String[1];
		
		String reminderTable = DaoFactory.getReminderDao(getContext()).getTableName();
		SQLiteDatabase db = clockLoader.getDatabase();
		db.beginTransaction();
		try {
			// Reads every clock row, soft-deleted ones included, into a clock_uid to _id map once,
			// so each incoming clock is matched without a query per clock; if uids repeat, the row
			// read last wins.
			Map<String, Long> clockIdMap = new HashMap<String, Long>();
			Cursor cursor = db.query("clock", getIdBuf, null, null, null, null, null);
			while (cursor.moveToNext()) {
				clockIdMap.put(cursor.getString(1), cursor.getLong(0));
			}
			cursor.close();
			
			for (Clock clock : clocks) {
				boolean update = false;
				Long idLong = clockIdMap.get(clock.getUuid());
				if (null != idLong && idLong >= 0L) {
					update = true;
				}
				
				// Matched clocks keep their existing _id; new ones get -1 until db.insert returns
				// the real row id below.
				clock.setId(update ? idLong : -1L);
				
				ContentValues contentValues = ClockDao.toContentValues(clock);
				String syncData1 = null;
				// An existing clock is overwritten in place, and its reminders and extras rows are
				// dropped so they can be rebuilt from the Clock object below.
				if (update) {
					// Set for every existing clock, so a save that only inserts new clocks never
					// starts a sync.
					hasServerUpdate = true;
					whereArgsBuf[0] = idLong.toString();
					db.update("clock", contentValues, "_id=?", whereArgsBuf);
					db.delete(reminderTable, "clock_id=?" , whereArgsBuf);
					// sync_data1 has no field in CalendarEvent, so it is read before the delete
					// and copied into the recreated row; without this, updating a clock would lose
					// it.
					Cursor extrasCursor = db.query("event_extras", new String[]{"sync_data1"}, "event_id=?", whereArgsBuf, null, null, null);
					if (null != extrasCursor) {
						if (extrasCursor.moveToFirst()) {
							syncData1 = extrasCursor.getString(0);
						}
						extrasCursor.close();
					}
					db.delete("event_extras", "event_id=?", whereArgsBuf);
				} else {
					idLong = db.insert("clock", null, contentValues);
					clock.setId(idLong);
				}
				
				CalendarEvent calendarEvent = clock.getExtra();
				ContentValues eventExtrasValues;
				if (null == calendarEvent) {
					eventExtrasValues = null;
				} else {
					eventExtrasValues = new ContentValues();
					eventExtrasValues.put("event_id", clock.getId());
					eventExtrasValues.put("event_type", calendarEvent.eventType);
					// Only types 1003 and 1004 get a fixed uid when none is set; other types keep
					// the empty value. The assignment also changes the caller's CalendarEvent
					// object.
					if (TextUtils.isEmpty(calendarEvent.calendarUid)) {
						switch (clock.getClockType()) {
						case 1003:
							calendarEvent.calendarUid = "000000000000000000000000000000c00";
							break;
						case 1004:
							calendarEvent.calendarUid = "000000000000000000000000000000c06";
							break;

						default:
							break;
						}
					}
					eventExtrasValues.put("calendar_uid", calendarEvent.calendarUid);
					eventExtrasValues.put("event_origin", calendarEvent.eventOrigin);
					eventExtrasValues.put("id_in_origin", calendarEvent.idInOrigin);
					eventExtrasValues.put("global_id", calendarEvent.globalId);
					eventExtrasValues.put("category", calendarEvent.category);
					eventExtrasValues.put("extra_int1", calendarEvent.extraInt1);
					eventExtrasValues.put("extra_int2", calendarEvent.extraInt2);
					eventExtrasValues.put("item_type", calendarEvent.itemType);
					eventExtrasValues.put("extra_text1", calendarEvent.extraText1);
					eventExtrasValues.put("extra_text2", calendarEvent.extraText2);
					eventExtrasValues.put("extra_text3", calendarEvent.extraText3);
					eventExtrasValues.put("account_name", calendarEvent.accountName);
					eventExtrasValues.put("account_type", calendarEvent.accountType);
					eventExtrasValues.put("start_time", calendarEvent.startTime);
					eventExtrasValues.put("system_calendar_id", calendarEvent.systemCalendarId);
					if (null != syncData1) {
						eventExtrasValues.put("sync_data1", syncData1);
					}
				}
				
				// A clock without extras gets no event_extras row, so the join loaders will not
				// return it afterwards.
				if (null != eventExtrasValues) {
					eventLoader.getDatabase().insert("event_extras", null, eventExtrasValues);
				}
				
				// Reminders are rebuilt from the clock's attachments in list order, under the
				// existing or newly inserted row id.
				List<TextEntry> entries = clock.getAttachments();
				if (null != entries && !entries.isEmpty()) {
					for (TextEntry entry : entries) {
						ContentValues reminderValues = new ContentValues();
						reminderValues.put("clock_id", idLong);
						reminderValues.put("type", entry.getType());
						reminderValues.put("value", entry.getText());
						
						db.insert(reminderTable, null, reminderValues);
					}
				}
			}
			
			// markLocalAndServerDataDiff runs on every non-empty save, while the sync starts only
			// when at least one existing clock was updated.
			if (hasServerUpdate) {
				startSync();
			}
			AppPreferences.getInstance(getContext()).markLocalAndServerDataDiff();
			
			// If any step throws, this line is skipped and endTransaction rolls back every clock
			// in the list, not just the failing one.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return true;
	}

	/**
	 * Builds an Event from one joined row: clock columns via cursorToClock, extras columns via
	 * EventExtrasReader, then RecurrenceManager.applyTask fills the Event from the Clock. Cursors
	 * read through it must therefore hold both tables' columns, plus sync_data1, which is read
	 * separately.
	 */
	static class EventCursorLoader extends BaseDao<Event> {
		
		ClockDao clockDao;
		
		RecurrenceManager eventConverter = RecurrenceManager.getInstance();
		
		public EventCursorLoader(Context context, String tableName) {
			super(context, tableName);
			clockDao = (ClockDao) DaoFactory.getClockDao(context.getApplicationContext());
		}

		@Override
		public Event readRow(Cursor cursor, int position) {
			Clock clock = clockDao.cursorToClock(cursor, false);
			
			clock.setExtra(EventExtrasReader.readEventExtras(cursor));
			
			Event event = new Event();
			eventConverter.applyTask(clock, event);
			
			event.syncData1 = cursor.getString(cursor.getColumnIndex("sync_data1"));
			
			return event;
		}
		
	}
	
	/**
	 * Copies the extras row at the cursor's current position into a new CalendarEvent, looking up
	 * each column by name, so the cursor must include every column listed; sync_data1 is not read
	 * here.
	 */
	static final class EventExtrasReader {
		
		public static CalendarEvent readEventExtras(Cursor cursor) {
			CalendarEvent calendarEvent = new CalendarEvent();
			
			calendarEvent.eventId = cursor.getLong(cursor.getColumnIndex("event_id"));
			calendarEvent.calendarUid = cursor.getString(cursor.getColumnIndex("calendar_uid"));
			calendarEvent.eventType = cursor.getInt(cursor.getColumnIndex("event_type"));
			calendarEvent.eventOrigin = cursor.getString(cursor.getColumnIndex("event_origin"));
			calendarEvent.idInOrigin = cursor.getString(cursor.getColumnIndex("id_in_origin"));
			calendarEvent.globalId = cursor.getLong(cursor.getColumnIndex("global_id"));
			calendarEvent.category = cursor.getInt(cursor.getColumnIndex("category"));
			calendarEvent.extraInt1 = cursor.getInt(cursor.getColumnIndex("extra_int1"));
			calendarEvent.extraInt2 = cursor.getInt(cursor.getColumnIndex("extra_int2"));
			calendarEvent.itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
			calendarEvent.extraText1 = cursor.getString(cursor.getColumnIndex("extra_text1"));
			calendarEvent.extraText2 = cursor.getString(cursor.getColumnIndex("extra_text2"));
			calendarEvent.extraText3 = cursor.getString(cursor.getColumnIndex("extra_text3"));
			calendarEvent.systemCalendarId = cursor.getLong(cursor.getColumnIndex("system_calendar_id"));
			calendarEvent.accountType = cursor.getString(cursor.getColumnIndex("account_type"));
			calendarEvent.accountName = cursor.getString(cursor.getColumnIndex("account_name"));
			calendarEvent.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
			return calendarEvent;
		}
	}
	
	@Override
	public final int countInstances(SimpleDate today, SimpleDate end) {
		// A null start becomes Long.MIN_VALUE, meaning no lower bound, and a null end becomes 0,
		// which buildTimeRangeFilter treats as no upper bound.
		long startTime = today == null ? Long.MIN_VALUE : today.toMillis();
		long endTime = end == null ? 0 : end.toMillis();
		
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type", true,
				new int[] { 1003, 1005 }));
		where.append(" AND status=0");
		where.append(" AND ").append(buildTimeRangeFilter(startTime, endTime));
		return eventLoader.count(where.toString(), null);
	}

	// Non-repeating clocks (loop_type 6) must alarm inside the range; repeating ones must start before its end and not have ended before its start.
	protected static String buildTimeRangeFilter(long startTime, long endTime) {
		// With start 1000 and end 2000 this builds ((loop_type=6 AND alarm_time>=1000 AND
		// alarm_time<2000) OR (loop_type!=6 AND alarm_time<2000 AND (end_time>=1000 OR
		// end_time=0))); with end 0 both alarm_time< terms are dropped, so 0 can never act as a
		// real upper bound.
		StringBuilder where = new StringBuilder();
		where.append("((loop_type=6");
		where.append(" AND alarm_time>=").append(startTime);
		if (endTime != 0) {
			where.append(" AND alarm_time<").append(endTime);
		}
		
		where.append(") OR (loop_type!=6");
		if (endTime != 0) {
			where.append(" AND alarm_time<").append(endTime);
		}
		where.append(" AND (end_time>=").append(startTime);
		where.append(" OR end_time=0)");
		where.append("))");
		return where.toString();
	}
	
	protected static void onReset() {
	}
	
	/**
	 * Counts active rows of any template in one calendar; delete and move use it both as a guard
	 * and as their return value.
	 */
	private int countForCalendar(String calendarUid) {
		StringBuilder where = new StringBuilder();
		where.append("status=0");
		where.append(" AND calendar_uid=?");
		return eventLoader.count(where.toString(), new String[] { calendarUid });
	}
	
	public final int countEventsByType(SimpleDate today, SimpleDate end, int eventType) {
		long startTime = today == null ? Long.MIN_VALUE : today.toMillis();
		long endTime = end == null ? 0 : end.toMillis();
		
		// Only template 1003 events of the given type, with no event_origin and not in category 6,
		// are counted.
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type",
				true , new int[] { 1003 }));
		where.append(" AND status=0");
		where.append(" AND event_type=").append(eventType);
		where.append(" AND (category!=6");
		where.append(" OR category is null )");
		where.append(" AND event_origin is null");
		where.append(" AND ").append(buildTimeRangeFilter(startTime, endTime));
		return eventLoader.count(where.toString(), null);
	}
	
	public final int countForCalendarOrigin(String calendarUid, String... eventOrigins) {
		// Counts active template 1003 events in one calendar whose event_origin is one of the
		// given values.
		StringBuilder where = new StringBuilder();
		where.append("template_type=1003");
		where.append(" AND status=0");
		where.append(" AND calendar_uid=").append("'").append(calendarUid).append("'");
		where.append(" AND ").append(BaseDao.inClause("event_origin", eventOrigins));
		
		return eventLoader.count(where.toString(), null);
	}
	
	public final int countForCalendars(String... calendarUids) {
		StringBuilder where = new StringBuilder();
		where.append("status=0");
		where.append(" AND ").append(BaseDao.inClause("calendar_uid", calendarUids));
		return eventLoader.count(where.toString(), null);
	}
	
	public final List<Clock> getClocksInRange(long startTime, long endTime) {
		// Active, non-secure clocks in the range; the query runs through eventLoader but
		// clockLoader reads the rows, so only clocks with an extras row appear.
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type", false,
				new int[] { 1005, 1003, 22, 1004 }));
		where.append(" AND status=0");
		where.append(" AND ").append(buildTimeRangeFilter(startTime, endTime));
		where.append(" AND security=0");
		
		Cursor cursor = eventLoader.query(BaseDao.ALL_COLUMNS,
				where.toString(), (String[])null);
		
		return clockLoader.readAll(cursor);
	}
	
	public final List<Clock> getClocksInRangeByTemplate(long startTime, long endTime, int... types) {
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type", true,
				types));
		where.append(" AND status=0");
		where.append(" AND ").append(buildTimeRangeFilter(startTime, endTime));
		where.append(" AND security=0");
		
		Cursor cursor = eventLoader.query(BaseDao.ALL_COLUMNS,
				where.toString(), (String[])null);
		
		return clockLoader.readAll(cursor);
	}

	/**
	 * When gracefulDeleted is true the selection is empty, so every joined row comes back,
	 * soft-deleted ones included.
	 */
	public final List<Clock> getClocksByStatus(boolean gracefulDeleted) {
		StringBuilder where = new StringBuilder();
		if (!gracefulDeleted) {
			where.append("status=0");
		}
		
		Cursor cursor = eventLoader.query(BaseDao.ALL_COLUMNS, where.toString(), null);
		return clockLoader.readAll(cursor);
	}

	public final List<Clock> getClocksByTemplate(int... types) {
		// No status filter, so soft-deleted clocks of these types are returned too.
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type", true, types));
		Cursor cursor = eventLoader.query(BaseDao.ALL_COLUMNS, where.toString(), null);
		return clockLoader.readAll(cursor);
	}

	// Maps both the origin id and, when present, sync_data1 to the same event.
	public final Map<String, Event> getEventsByOrigin(String calendarUid, String eventOrigin) {
		// The same Event object can be stored under both keys, so the map size can exceed the
		// event count; each Event holds only id and clockUid. For example, a row with id_in_origin
		// "a" and sync_data1 "g" yields keys "a" and "g" pointing to one Event.
		Map<String, Event> map = new HashMap<String, Event>();

		Cursor cursor = eventLoader.query(new String[] {
			"event_id",
			"id_in_origin",
			"clock_uid",
			"sync_data1"
		}, "template_type=1003 AND status=0 AND event_origin=? AND calendar_uid=?", 
				new String[] { eventOrigin, calendarUid });
		if  (null != cursor && cursor.getCount() > 0) {
			Event event;
			cursor.moveToFirst();
			try {
				while (!cursor.isAfterLast()) {
					event = new Event();
					event.id = Long.toString(cursor.getLong(cursor.getColumnIndex("event_id")));
					event.clockUid = cursor.getString(cursor.getColumnIndex("clock_uid"));
					map.put(cursor.getString(cursor.getColumnIndex("id_in_origin")), event);
					
					String guid = cursor.getString(cursor.getColumnIndex("sync_data1"));
					if (guid != null) {
						map.put(guid, event);
					}
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else if (null != cursor) {
			cursor.close();
		}
		return map;
	}

	@Override
	public final void onEventChanged(Event event) {
		Clock clock = RecurrenceManager.getInstance().createTask(event);
		
		// Read before saving, since saving assigns an id to a new clock; it decides whether the
		// extras row is updated or inserted.
		boolean isBound = clock.getId() > 0;
		
		int clockType;
		// Event types 2 and 3 are stored as template 1005, type 5 keeps the clock's own type, and
		// all others become 1003.
		switch (event.type) {
		case 2:
		case 3:
			clockType = 1005;
			break;
		case 5:
			clockType = clock.getClockType();
			break;
		default:
			clockType = 1003;
			break;
		}
		clock.setClockType(clockType);
		
		ClockUtils.saveClockSafely(getContext(), clock);
		
		// toContentValues parses event.id as a long, so it must hold the saved clock's id before
		// insertEvent or updateEvent runs.
		event.id = BaseDao.toStringOrNull(clock.getId());
		if (isBound) {
			updateEvent(event);
		} else {
			insertEvent(event);
		}
		return;
	}
	
	public final void loadExtras(Clock clock) {
		if (clock != null) {
			// Legacy-key clocks go through loadExtrasByEventId, which also turns extraText3 into a
			// text attachment; other clocks only get their extras set.
			if (IdUtil.isLegacyKey(clock.getUuid())) {
				loadExtrasByEventId(clock);
			} else {
				String selection = "event_id=" + clock.getId();
				Cursor cursor = eventLoader.getDatabase().query("event_extras",
						BaseDao.ALL_COLUMNS, selection, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					try {
						CalendarEvent extras = EventExtrasReader.readEventExtras(cursor);
						clock.setExtra(extras);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				} else if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Returns false when no extras row has this event_id; nothing is inserted in that case.
	 */
	private boolean updateEvent(Event event) {
		ContentValues values = toContentValues(event);
		return eventLoader.update("event_extras", values, "event_id=?", new String[] { event.id }) > 0;
	}

	public final void loadExtrasByEventId(Clock clock) {
		String selection = "event_id=" + clock.getId();
		Cursor cursor = eventLoader.getDatabase().query("event_extras",
				BaseDao.ALL_COLUMNS, selection, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				CalendarEvent extras = EventExtrasReader.readEventExtras(cursor);
				if (StringUtils.isNotEmpty(extras.extraText3)) {
					clock.addTextAttachment(extras.extraText3);
				}
				clock.setExtra(extras);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
	}
	
	@Override
	public final void onClockBound(Clock clock, Event event) {
		// Reusing the id of a clock with the same uuid makes a second bind update the existing
		// clock and extras row instead of adding new ones.
		Clock existing = LogicFactory.getAlarmLogicWithMode(getContext()).getClockByKey(clock.getUuid());
		if (existing != null) {
			clock.setId(existing.getId());
		}
		boolean isBound = clock.getId() > 0;
		
		ClockUtils.saveClockSafely(getContext(), clock);
		
		event.id = BaseDao.toStringOrNull(clock.getId());
		if (isBound) {
			updateEvent(event);
		} else {
			insertEvent(event);
		}
	}
	
	/**
	 * Both lists must be non-null. Additions are saved first, then removed clocks are hard-deleted
	 * by id, and deleteOrphanExtras then clears any extras rows left without a clock.
	 */
	public final void applyClockChanges(List<Clock> addList, List<Clock> delList) {
		if (!addList.isEmpty()) {
			saveClocks(addList);
		}
		if (!delList.isEmpty()) {
			for (Clock clock : delList) {
				clockDao.deleteById(clock.getId());
			}
		}
		
		deleteOrphanExtras();
		
		AppPreferences.getInstance(getContext()).markClockUsed();
		((ClockLogicImpl)LogicFactory.getAlarmLogicWithMode(getContext())).deleteClocks(0);
	}

	public final int countBirthdayCategory(SimpleDate today, SimpleDate end) {
		// Counts category 6 events of template 1003 that have no event_origin, within the range.
		long day_start_time = today == null ? Long.MIN_VALUE : today.toMillis();
		long end_time = end == null ? 0 : end.toMillis();
		
		StringBuilder where = new StringBuilder(BaseDao.inClause("template_type", true,
				new int[] { 1003 }));
		where.append(" AND status=0");
		where.append(" AND category=6");
		where.append(" AND event_origin is null");
		where.append(" AND ").append(buildTimeRangeFilter(day_start_time, end_time));
		
		return eventLoader.count(where.toString(), null);
	}

	/**
	 * Soft-deletes by setting status=1 and update_time=0 on every clock whose extras row has this
	 * calendar_uid, and returns the number that were active before. With none active it writes
	 * nothing and does not sync.
	 */
	public final int deleteCalendarEvents(String calendarUid) {
		final int count = countForCalendar(calendarUid);
		if (count <= 0) {
			return 0;
		}
		
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("update clock set ");
		stringBuilder.append("update_time=0 , ");
		stringBuilder.append("status=1 ");
		stringBuilder.append("where _id");
		stringBuilder.append(" in ");
		stringBuilder.append("(");
		stringBuilder.append("select event_id");
		stringBuilder.append(" from event_extras");
		stringBuilder.append(" where calendar_uid=");
		stringBuilder.append("?");
		stringBuilder.append(")");
		eventLoader.getDatabase().execSQL(stringBuilder.toString(), new Object[] { calendarUid });
		
		startSync();
		
		return count;
	}

	/**
	 * Two statements: first reset update_time on the source calendar's active clocks, then
	 * re-point their extras rows. Reversing them would break the first statement, because its
	 * subquery selects by the source uid that the second one replaces.
	 */
	public final int moveEventsToCalendar(String destCalendarUid, String srcCalendarUid) {
		final int count = countForCalendar(srcCalendarUid);
		if (count <= 0) {
			return 0;
		}
		
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("update clock set ");
		stringBuilder.append("update_time=0 ");
		stringBuilder.append("where status=0");
		stringBuilder.append(" and _id");
		stringBuilder.append(" in ");
		stringBuilder.append("(");
		stringBuilder.append("select event_id");
		stringBuilder.append(" from event_extras");
		stringBuilder.append(" where calendar_uid=");
		stringBuilder.append("?");
		stringBuilder.append(")");
		eventLoader.getDatabase().execSQL(stringBuilder.toString(), new Object[] { srcCalendarUid });
		
		// Clears the builder so it can be reused for the second statement.
		stringBuilder.setLength(0);
		stringBuilder.append("update event_extras set ");
		stringBuilder.append("calendar_uid=");
		stringBuilder.append("? ");
		stringBuilder.append("where calendar_uid=");
		stringBuilder.append("?");
		stringBuilder.append(" and event_id in ").append("(");
		stringBuilder.append("select _id from clock");
		stringBuilder.append(" where status=0)");
		
		eventLoader.getDatabase().execSQL(stringBuilder.toString(), new Object[] { destCalendarUid, srcCalendarUid });
		
		startSync();
		
		return count;
	}

	public final int countActiveByTemplate(int... types) {
		// Counts active rows whose template_type is one of the given values.
		StringBuilder where = new StringBuilder();
		where.append("status=0");
		where.append(" AND ").append(BaseDao.inClause("template_type", types));
		
		return eventLoader.count(where.toString(), null);
	}
	
	public Map<String, Integer> getCountsByCalendar() {
		// Gives each calendar_uid the number of active joined rows it has.
		StringBuilder where = new StringBuilder();
		where.append("status=0");
		return countGroupedByCalendar(where.toString());
	}
	
	@Override
	public boolean deleteEvent(Event event) {
		// A non-numeric id returns false without any change; otherwise the result of
		// setClockDone(id, false) is returned.
		boolean result = false;
		long id = -1;
		try {
			id = Long.parseLong(event.id);
		} catch(NumberFormatException e) {
			e.printStackTrace();
			return result;
		}
		
		result = LogicFactory.getAlarmLogicWithMode(getContext()).setClockDone(id, false);
		
		return result;
	}

	/**
	 * event.id must parse as a long or a NumberFormatException is thrown. start_time is 0 when
	 * there is no startDate, and item_type holds the allDay flag.
	 */
	protected ContentValues toContentValues(Event event) {
		ContentValues values = new ContentValues();
		values.put("event_type", event.eventType);
		values.put("event_id", Long.parseLong(event.id));
		values.put("calendar_uid", event.calendarUid);
		values.put("start_time", null == event.startDate ? 0L : event.startDate.getTime());
		values.put("event_origin", event.eventOrigin);
		values.put("id_in_origin", event.idInOrigin);
		values.put("sync_data1", event.syncData1);
		values.put("category", event.category);
		values.put("extra_int1", event.extraInt1);
		values.put("extra_int2", event.extraInt2);
		values.put("item_type", event.allDay);
		values.put("extra_text1", event.extraText1);
		values.put("extra_text2", event.extraText2);
		values.put("extra_text3", event.extraText3);
		// A birthday's person goes in the extras as BaseRecurrence writes and reads them.
		if (event.eventType == 6) {
			values.put("category", 6);
			values.put("extra_text1", event.personName);
			values.put("extra_text2", event.phone);
			values.put("extra_int1", event.sex);
			values.put("extra_int2", event.ignoreYear);
		}
		final MCalendar calendar = event.calendar;
		// Without a calendar the account columns are left out of the values, so an update keeps
		// their old values while an insert leaves them at the column defaults.
		if (null != calendar) {
			values.put("account_name", calendar.accountName);
			values.put("account_type", calendar.accountType);
			values.put("system_calendar_id", calendar.id);
		}
		values.put("global_id", event.globalId);
		return values;
	}

	/**
	 * Counts rows per calendar_uid in Java: rows A, A, B give {A=2, B=1}, and rows with a null uid
	 * are counted under the null key.
	 */
	protected final Map<String, Integer> countGroupedByCalendar(String whereClause) {
		Map<String, Integer> countMap = new HashMap<String, Integer>();
		Cursor cursor = eventLoader.query(new String[]{"calendar_uid"}, whereClause, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				String calendarId;
				Integer v;
				while (!cursor.isAfterLast()) {
					calendarId = cursor.getString(0);
					v = countMap.get(calendarId);
					if (null == v) {
						v = 0;
					}
					v += 1;
					countMap.put(calendarId, v);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else if (null != cursor) {
			cursor.close();
		}
		return countMap;
		
	}
	
	public final boolean updateClockTime(long clockId, long time) {
		ContentValues values = new ContentValues();
		values.put("update_time", time);
		// Returns true only if a clock row with this id exists and was updated.
		return eventLoader.getDatabase().update("clock", values, "_id=?", new String[]{String.valueOf(clockId)}) > 0;
	}
	
	public Map<String, Integer> getPendingUpdateCounts() {
		// Rows with update_time 0, as left by delete and move, are excluded; the rest count when
		// their update_time is at or before the stored server time.
		StringBuilder where = new StringBuilder();
		where.append("update_time!=0");
		where.append(" AND update_time<=").append(AppPreferences.getInstance(getContext()).getServerTime());
		where.append(" AND status=0");
		
		return countGroupedByCalendar(where.toString());
	}

	public final boolean insertEvent(Event event) {
		ContentValues values = toContentValues(event);
		// SQLiteDatabase.insert returns -1 on failure, which gives false here.
		return eventLoader.getDatabase().insert("event_extras", null, values) > 0L;
	}

	protected final BaseDao<Event> getEventLoader() {
		return eventLoader;
	}

	public final List<String> getIconUrls() {
		// Every active template 1003 event that has an icon_url.
		return queryIconUrls("template_type=1003 AND status=0");
	}
	
	public final List<String> getContactIconUrls() {
		// Limited to contact-origin or category 6 events whose icon_url starts with http, which
		// also matches https.
		return queryIconUrls("template_type=1003" +
					" AND (event_origin='contacts'" +
					" OR category = 6)" +
					" AND icon_url LIKE 'http%'" +
					" AND status=0");
	}

	public final void deleteOrphanExtras() {
		// Hard-deletes extras whose event_id matches no clock row; soft-deleted clocks still have
		// rows, so their extras stay.
		final String sql = "delete from event_extras where " +
		"event_extras.event_id" +
		" not in (select clock._id from clock)";
		eventLoader.getDatabase().execSQL(sql);
	}
	
	// Marks all but one event of each (event_origin, id_in_origin, calendar_uid) group as deleted.
	public final void deleteDuplicateEvents() {
		// The GROUP BY subquery keeps one event_id per group, and SQLite does not define which row
		// a bare column comes from. Events with a null event_origin are never touched, and losers
		// get status=1 and update_time=0 as in deleteCalendarEvents.
		final String sql = "update clock set status=1,update_time=0 where _id in " +
				"(select _id from event_extras INNER JOIN clock ON " +
					"event_extras.event_id=clock._id" +
					" where event_origin is not null and _id not in " +
						"(select event_id" +
						" from event_extras" +
						" where event_origin is not null" +
						" group by event_origin,id_in_origin,calendar_uid" +
						"))";
		eventLoader.getDatabase().execSQL(sql);
	}

	public final void fixNullCalendarUid() {
		// Moves extras with a null calendar_uid, or one missing from the calendars table, to the
		// uid saveClocks assigns to type 1003. The uid saveClocks assigns to type 1004 is kept
		// even though it is not in calendars.
		final String sql = "update event_extras set " +
				"calendar_uid = '000000000000000000000000000000c00'" +
				" where calendar_uid is null " +
				" or (calendar_uid != '000000000000000000000000000000c06'" +
					" and calendar_uid not in (select calendar_uid from calendars)" +
					")";
		eventLoader.getDatabase().execSQL(sql);
	}
	
	public final int countOriginEvents() {
		// Counts active template 1003 events that have an event_origin.
		return eventLoader.count("template_type=1003" +
				" AND status=0" +
				" AND event_origin is not null", null);
	}

	public final boolean hasEvents() {
		// True when clockDao.countUnsynced() or ClockLists.countUnread(context, true) is positive.
		return clockDao.countUnsynced() > 0
				|| ClockLists.countUnread(getContext(), true) > 0;
	}

	public final List<Clock> getNextAlarmClocks() {
		// Active template 1003 clocks of one fixed calendar, earliest next_alarm_time first.
		return clockLoader.queryOrdered(BaseDao.ALL_COLUMNS,
				"template_type=1003" +
				" AND status=0" +
				" AND calendar_uid='000000000000000000000000000000c04'",
				"next_alarm_time ASC");
	}
	
	public final List<String> getBirthdayNames() {
		// Returns extra_text1 of active category 6 events in cursor order, keeping duplicates; an
		// empty or null cursor gives an empty mutable list.
		List<String> result = new ArrayList<String>();
		Cursor cursor = eventLoader.query(new String[]{"extra_text1"}, "template_type=1003" +
				" AND extra_text1 is not null" +
				" AND category=6" +
				" AND status=0", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				while (!cursor.isAfterLast()) {
					result.add(cursor.getString(0));
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Tried in array order against the end of a title; the first match wins.
	 */
	public static final String[] birthdaySuffixes = new String[] {
		"的生日",
		"'s birthday",
		"'s Geburtstag",
		"の誕生日",
		" 생일",
		"Anivers\u00e1rio de",
	};

	/**
	 * Tried only after every suffix fails, and also matched against the end of the title.
	 */
	public static final String[] birthdayPrefixes = new String[] {
		"誕生日",
		"生日",
		" birthday",
		" Geburtstag",
		"생일",
		"Anivers\u00e1rio",
	};

	// Returns the title without a trailing birthday marker, or null if none matches.
	private static String extractBirthdayName(final String title) {
		// The title must be non-null. "Anna's birthday" matches "'s birthday" and returns "Anna";
		// "Anna birthday" matches no suffix, then matches " birthday" and returns "Anna". A title
		// that is just a marker returns "", which convertBirthdayTitles treats as no match.
		for (final String suffix : birthdaySuffixes) {
			if (title.endsWith(suffix)) {
				return title.substring(0, title.length() - suffix.length()).trim();
			}
		}

		for (final String prefix : birthdayPrefixes) {
			if (title.endsWith(prefix)) {
				return title.substring(0, title.length() - prefix.length()).trim();
			}
		}
		return null;
	}

	public final boolean convertBirthdayTitles() {
		// Candidates are active template 1003 clocks with loop_type 0 and a title that are not
		// already in category 6.
		List<Clock> toModify = clockLoader.queryAll("title is not null"
												 + " AND (category is null OR "
												 		+ "category!=6)"
												 + " AND template_type=1003"
												 + " AND status=0"
												 + " AND loop_type=0");
		if (null != toModify && !toModify.isEmpty()) {
			final List<Clock> applyModifies = new ArrayList<Clock>(toModify.size());
			for (final Clock clock : toModify) {
				String title = clock.getName();
				CalendarEvent extras = clock.getExtra();
				// Clocks without extras are skipped, because the name and category are stored
				// there.
				if (TextUtils.isEmpty(title) || null == extras) {
					continue;
				}
				title = title.trim();
				final String name = extractBirthdayName(title);
				if (!TextUtils.isEmpty(name)) {
					extras.extraText1 = name;
					extras.category = 6;
					applyModifies.add(clock);
				}
			}
			if (!applyModifies.isEmpty()) {
				// Saved through saveClocks, which rewrites the extras and reminder rows and may
				// start a sync; returns false when no title matched.
				return saveClocks(applyModifies);
			}
		}
		return false;
	}
	
}
