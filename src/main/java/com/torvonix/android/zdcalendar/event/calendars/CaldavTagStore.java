/*
 * Keeps CalDAV sync metadata for events in the event_extras table. The sync_data1, sync_data2 and
 * sync_data3 columns hold a CaldavTag's href, etag and iCalendar text, keyed by event_id. As an
 * EventDao it overrides onEventLoaded and toContentValues, so tags are attached to loaded events
 * and added to the values of saved ones. The includeSyncData3 flag is raised only for the span of
 * saveEvents and loadEvents and decides whether sync_data3 goes with them. Lookups join
 * event_extras to clock on event_id=clock._id, and deletions remove matching rows from both tables
 * in one transaction.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavEvent;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.util.ICalendarUtils;

public final class CaldavTagStore extends EventDao {
	/**
	 * Table access to event_extras whose rows come back as CaldavTag objects, including the
	 * iCalendar text, rather than as events.
	 */
	static final class CaldavTagTable extends BaseDao {

		public CaldavTagTable(Context context, String tableName) {
			super(context, tableName);
		}

        @Override
		public Object readRow(Cursor cursor, int index) {
			return CaldavTagStore.readTag(cursor, true);
		}
	}

	/**
	 * Callback that saveEvents applies to each converted event; it only decides whether the event
	 * counts toward the returned total, and onEventChanged runs either way.
	 */
	public static abstract interface EventPredicate {
		public abstract boolean accept(Event event);
	}

	final private CaldavTagTable table;
    /**
     * Columns readTag needs, passed to the tag-table queries in findByEventId and findByCalendar.
     */
    private final String[] projection;
	/** 1 while sync_data3 is read and written along with the event. */
	private int includeSyncData3;

	public CaldavTagStore(Context context) {
		super(context);
        includeSyncData3 = 0;
        projection = (new String[] {
				"sync_data1", "sync_data2", "sync_data3", "event_id"
        });
        table = new CaldavTagTable(context, "event_extras");
	}

	/**
	 * Looks columns up by name, so the cursor must project sync_data1, sync_data2 and event_id,
	 * plus sync_data3 when withIcalData is true. The numeric event_id becomes a string, e.g. 42
	 * becomes "42".
	 */
	static CaldavTag readTag(Cursor cursor, boolean withIcalData) {
		CaldavTag caldavTag = new CaldavTag();
		caldavTag.href = cursor.getString(cursor.getColumnIndex("sync_data1"));
		caldavTag.etag = cursor.getString(cursor.getColumnIndex("sync_data2"));
		if (withIcalData) {
			caldavTag.icalData = cursor.getString(cursor
					.getColumnIndex("sync_data3"));
		}
		caldavTag.eventId = String.valueOf(cursor.getLong(cursor
				.getColumnIndex("event_id")));
		return caldavTag;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Escapes LIKE wildcards with a backslash, for use with ESCAPE '\'.
	 */
	private static String escapeLike(String value) {
		// The backslash is doubled first so the escapes added for % and _ are not escaped again;
		// e.g. a_b% becomes a\_b\%.
		return value == null ? null : value.replace("\\", "\\\\").replace("%", "\\%")
				.replace("_", "\\_");
	}

	/**
	 * (column LIKE 'a%' OR column LIKE 'b%' ...)
	 */
	private static String buildLikeClause(String likeWhat, List<String> data) {
		// Returns null on an empty list so callers can skip the query. Each value is a prefix
		// match: for ["a", "b'c"] and column x the result is (x LIKE 'a%' OR x LIKE 'b''c%').
		int len = data.size();
		if (len == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append('(').append(likeWhat + " LIKE '").append(escapeQuotes(data.get(0)))
				.append("%'");
		for (int i = 1; i < len; i++) {
			builder.append(" OR ").append(likeWhat + " LIKE '")
					.append(escapeQuotes(data.get(i))).append("%'");
		}
		builder.append(')');
		return builder.toString();
	}

	private static String buildInClause(String likeWhat, List<String> data) {
		// Values are joined unquoted and null entries are skipped, e.g. ["3", null, "7"] with _id
		// gives _id IN (3,7); an empty list gives null.
		int len = data.size();
		if (len == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(likeWhat + " IN (");
		String first = data.get(0);
		if (first != null) {
			builder.append(first);
		}
		for (int i = 1; i < len; i++) {
			String item = data.get(i);
			if (item != null) {
				builder.append(',').append(item);
			}
		}
		builder.append(')');
		return builder.toString();
	}

	/**
	 * where works on the inner join of event_extras and clock
	 */
	private List<String> queryEventIds(String where) {
		String[] projection = { "event_id" };
		Cursor cursor = getEventLoader()
				.getDatabase()
				.query(
						"event_extras INNER JOIN clock ON event_extras.event_id=clock._id",
						projection, where, null, null, null, null);
		List<String> ids;
		// A null cursor yields an immutable empty list; otherwise each id is read from the first
		// column as a string.
		if (cursor == null) {
			ids = Collections.emptyList();
		} else {
			ids = new ArrayList<String>(cursor.getCount());
			while (cursor.moveToNext()) {
				ids.add(String.valueOf(cursor.getLong(0)));
			}
			cursor.close();
		}
		return ids;
	}

	/**
	 * Both deletes run in one transaction, so if either throws, endTransaction in the finally
	 * block rolls back both; it commits only once setTransactionSuccessful has been reached.
	 */
	private void deleteEvents(List<String> eventIds) {
		if (eventIds.size() == 0) {
			return;
		}
		String clockWhere = buildInClause("_id", eventIds);
		String extrasWhere = buildInClause("event_id", eventIds);
		if (clockWhere == null || extrasWhere == null) {
			return;
		}
		SQLiteDatabase db = getEventLoader().getDatabase();
			db.beginTransaction();
			try
			{
				getEventLoader().deleteWhere("clock", clockWhere);
				getEventLoader().deleteWhere("event_extras", extrasWhere);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
	}

	/**
	 * Builds sync_data1 IN ('href1','href2',...) with single quotes doubled; entries after the
	 * first are left out when their href is null or empty.
	 */
	private static String buildSyncDataInClause(List<CaldavTag> data) {
		int len = data.size();
		// An empty list gives null; loadEvents turns that into an empty result.
		if (len == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("sync_data1 IN (").append('\'')
				.append(escapeQuotes(data.get(0).href)).append('\'');
		for (int i = 1; i < len; i++) {
			if (!TextUtils.isEmpty(data.get(i).href)) {
				builder.append(',').append('\'').append(escapeQuotes(data.get(i).href))
					.append('\'');
			}
		}
		builder.append(')');
		return builder.toString();
	}

	/**
	 * where works on the inner join of event_extras and clock; maps
	 * "calendar_uid#sync_data1" to the event id
	 */
	private Map<String, String> mapEventIdsByKey(String where) {
		String[] projection = { "calendar_uid",
				"event_id", "sync_data1" };
		Cursor cursor = getEventLoader()
				.getDatabase()
				.query(
						"event_extras INNER JOIN clock ON event_extras.event_id=clock._id",
						projection, where, null, null, null, null);
		
		Map<String, String> names;
		if (cursor == null) {
			names = Collections.emptyMap();
		} else {
			names = new HashMap<String, String>();
			while (cursor.moveToNext()) {
				String calendarUid = cursor.getString(0);
				String eventId = String.valueOf(cursor.getLong(1));
				String caldavUid = cursor.getString(2);
				// Rows without a sync_data1 cannot form a key and are skipped; a later row with
				// the same key overwrites the earlier id.
				if (caldavUid != null) {
					names.put(calendarUid + '#' + caldavUid, eventId);
				}
			}
			cursor.close();
		}
		return names;
	}

	/**
	 * Counts events in the given calendars with status 0, filtered by BaseDao.inClause on
	 * sync_data2 with "deleted" and by the window from buildTimeRangeFilter. A null start passes
	 * Long.MIN_VALUE and a null end passes 0.
	 */
	public int countByDateRange(SimpleDate start, SimpleDate end,
			String... calendarUids) {
		long beginTime = start == null ? Long.MIN_VALUE : start.toMillis();
		long endTime = end == null ? 0 : end.toMillis();
		String whereCalendarUid = BaseDao.inClause("calendar_uid", true,
				calendarUids);
		String whereSyncData2 = BaseDao.inClause("sync_data2", false, new String[] { "deleted" });
		String whereStatus = " AND status=" + 0;
		String whereDate = buildTimeRangeFilter(beginTime, endTime);
		int count = getEventLoader().count(
				whereCalendarUid + " AND " + whereSyncData2 + whereStatus
						+ " AND " + whereDate, null);
		return count;
	}

	/**
	 * Looks up existing ids for the incoming hrefs in one query, then converts each CaldavEvent,
	 * stamps it with the account key and matched id, and passes it to onEventChanged. The flag is
	 * raised for the loop so toContentValues adds the iCalendar text, then restored. A failure on
	 * one event is printed and the rest continue; the result is how many events the predicate
	 * accepted.
	 */
	public int saveEvents(MCalendar calendar, List<CaldavEvent> activeEvents,
			EventPredicate predicate) {
		List<CaldavTag> tags = new ArrayList<CaldavTag>();
		for (CaldavEvent event : activeEvents) {
			tags.add(event.tag);
		}
		String where = buildSyncDataInClause(tags);
		
		Map<String, String> eventIds = mapEventIdsByKey(where);
		String fullAccount = CalendarShareUtils.joinKey(calendar.accountType,
				calendar.accountName);
		int previousFlag = includeSyncData3;
		includeSyncData3 = 1;
		int count = 0;
		for (CaldavEvent ce : activeEvents) {
			try {
				Event event = ce.toEvent(calendar);
				event.calendarUid = fullAccount;
				// The key has the same "calendar_uid#sync_data1" form that mapEventIdsByKey
				// builds. An event with no matching row gets a null id.
				event.id = eventIds.get(fullAccount + '#'
						+ ce.tag.href);
				event.status = 0;
				if (predicate.accept(event)) {
					count++;
				}
				onEventChanged(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		includeSyncData3 = previousFlag;
		return count;
	}

	/**
	 * Returns null for a null or empty id without querying; otherwise the first matching
	 * event_extras row, read as a tag.
	 */
	public CaldavTag findByEventId(String eventId) {
		if (TextUtils.isEmpty(eventId)) {
			return null;
		}
		return (CaldavTag) table.queryFirst(
				this.projection,
				"event_id=?",
				new String[] { eventId });
	}

	/**
	 * Returns tags whose href starts with the calendar path. The path is LIKE-escaped and then
	 * quote-escaped, so wildcards in it match literally; e.g. /cal_1/ becomes LIKE '/cal\_1/%'
	 * ESCAPE '\'.
	 */
	public List<CaldavTag> findByCalendar(CaldavCalendar calendar) {
		return table.queryOrdered(this.projection,
				"sync_data1 LIKE '" + escapeQuotes(escapeLike(calendar.path)) + "%' ESCAPE '\\'",
				null);
	}

	/**
	 * Returns events whose href is among the tags, plus each event whose sync_data2 is 'added',
	 * with sync_data3 read while the flag is raised. An empty tag list returns an empty list
	 * without querying, even if 'added' rows exist.
	 */
	public List<CaldavEvent> loadEvents(List<CaldavTag> tags) {
		String in = buildSyncDataInClause(tags);
		if (in == null) {
			return Collections.emptyList();
		}
		String where = in + " OR " + "sync_data2='added'";
		int previousFlag = includeSyncData3;
		includeSyncData3 = 1;
		List<Event> events = getEventLoader().queryOrdered(
				BaseDao.ALL_COLUMNS, where, null);
		includeSyncData3 = previousFlag;
		List<CaldavEvent> ce = new ArrayList<CaldavEvent>(events
				.size());
		for (Event e : events) {
			ce.add(CaldavEvent.fromEvent(e));
		}
		return ce;
	}

	public void purgeDeletedEvents() {
		// Selects rows that are both uploaded and at status 1, then removes them from clock and
		// event_extras.
		String where = "sync_data2='uploaded' AND status=1";
		List<String> ids = queryEventIds(where);
		deleteEvents(ids);
	}

	@Override
	protected void onEventLoaded(Cursor cursor, Event event) {
		// Runs for each loaded row; while the flag is 1 the cursor must also project sync_data3.
		event.caldavTag = readTag(cursor, includeSyncData3 == 1);
	}

	/**
	 * For each event, builds the href as pathFormat + iCalendar UID + ".ics", so /cal/ and abc
	 * give /cal/abc.ics. It writes the href to the in-memory tag and to the event_extras row, all
	 * in one transaction. Events whose UID cannot be read are skipped. The values and args objects
	 * are reused across iterations.
	 */
	public void updateIcsPaths(String pathFormat, List<CaldavEvent> icsInfos) {
		ContentValues values = new ContentValues();
		String[] args = new String[1];
		SQLiteDatabase db = getEventLoader().getDatabase();
			db.beginTransaction();
			try {
				for (CaldavEvent info : icsInfos) {
					args[0] = info.tag.eventId;
					String cdUid;
					try {
						cdUid = ICalendarUtils.getUIDValue(info.calendar);
					} catch (CalDAV4JException e) {
						continue;
					}
					String icsPath = pathFormat + cdUid + ".ics";
					info.tag.href = icsPath;
					values.put("sync_data1", icsPath);
					db.update("event_extras", values, "event_id=?", args);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
	}


	/**
	 * Sets sync_data2 to state on each row whose href is among the tags; an empty list does
	 * nothing.
	 */
	public void updateSyncState(List<CaldavTag> tags, String state) {
		String in = buildSyncDataInClause(tags);
		if (in == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("sync_data2", state);
		getEventLoader().update("event_extras", values, in, null);
	}

	@Override
	public Map<String, Integer> getCountsByCalendar() {
		List<String> labels = new ArrayList<String>(1);
		labels.add("com.google");
		String whereCalendar = buildLikeClause("calendar_uid", labels);
		String whereSyncData2 = BaseDao.inClause("sync_data2", false, new String[] { "deleted" });
		Map<String, Integer> data = countGroupedByCalendar(whereCalendar
				+ " AND " + whereSyncData2);
		return data;
	}

	/**
	 * Deletes by event id straight from the tags, with no join query.
	 */
	public void deleteTags(List<CaldavTag> tags) {
		if (tags.size() == 0) {
			return;
		}
		List<String> ids = new ArrayList<String>(tags.size());
		for (CaldavTag t : tags) {
			ids.add(t.eventId);
		}
		deleteEvents(ids);
	}

	@Override
	public boolean deleteEvent(Event event) {
		boolean successful = super.deleteEvent(event);
		if (successful) {
			String[] args = { event.id };
			ContentValues values = new ContentValues();
			values.put("sync_data2", "deleted");
			successful = getEventLoader().update("event_extras",
					values, "event_id=?",
					args) == 1;
		}
		return successful;
	}

	@Override
	protected ContentValues toContentValues(Event event) {
		ContentValues values = super.toContentValues(event);
		CaldavTag tag = event.caldavTag;
		if (tag != null) {
			values.put("sync_data1", tag.href);
			values.put("sync_data2", tag.etag);
			if (includeSyncData3 == 1) {
				values.put("sync_data3", tag.icalData);
			}
		}
		return values;
	}

	/**
	 * Deletes events whose href starts with any of the given prefixes; an empty list does nothing.
	 */
	public void deleteBySyncData(List<String> stringList) {
		String where = buildLikeClause("sync_data1", stringList);
		if (where == null) {
			return;
		}
		List<String> ids = queryEventIds(where);
		deleteEvents(ids);
	}

	@Override
	public Map<String, Integer> getPendingUpdateCounts() {
		List<String> labels = new ArrayList<String>(1);
		labels.add("com.google");
		String whereCalendar = buildLikeClause("calendar_uid", labels);
		String whereSyncData2 = BaseDao.inClause("sync_data2", false, new String[] { "added" });
		Map<String, Integer> data = countGroupedByCalendar(whereCalendar
				+ " AND " + whereSyncData2);
		return data;
	}
}
