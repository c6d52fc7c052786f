package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.CacheKeys;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Keeps calendars in the local "calendars" table, addressed by calendar_uid. bindings reaches the
 * events that belong to each calendar.
 */
public final class CalendarStore {
	BaseDao<ZCalendar> table;
	private EventDao bindings;

	public CalendarStore(Context context) {
		bindings = DataProviders.getClockStore(context);
		table = new CalendarTableImpl(this, context, "calendars");
	}
	
	/**
	 * An id above 0 means the row already exists and is updated by uid; anything else is inserted.
	 * Neither path schedules a sync.
	 */
	private void saveAll(Collection<ZCalendar> calendars) {
		for (ZCalendar calendar : calendars) {
			if (calendar.id > 0) {
				update3(calendar, false);
			} else {
				insert(calendar, false);
			}
		}
	}

	/**
	 * Assigns a uid when it is missing, stamps createTime and stores the new row id. insert2
	 * returning -1 counts as failure.
	 */
	private boolean insert(ZCalendar calendar, boolean shouldUpdate) {
		if (TextUtils.isEmpty(calendar.uid)) {
			calendar.uid = CacheKeys.buildKey();
		}
		calendar.createTime = System.currentTimeMillis();
		calendar.id = table.insert2(toValues(calendar));
		boolean success = calendar.id != -1;
		if (success && shouldUpdate) {
			scheduleSync();
		}
		return success;
	}
	
	private boolean update3(ZCalendar calendar, boolean sync) {
		// Setting updateTime to 0 marks the row as changed. SyncTimeUpdater later restamps rows
		// with update_time<=0, and needsSync counts them.
		if (sync) {
			calendar.updateTime = 0;
		}
		ContentValues cv = toValues(calendar);
		String ca[] = new String[1];
		ca[0] = calendar.uid;
		// Matches on uid, not id, so calendar.uid must already be set.
		int rowcount = table.update2("calendars", cv, "calendar_uid=?", ca);
		boolean success = rowcount > 0;
		if (success && sync) {
			scheduleSync();
		}
		return success;
	}

	/**
	 * Booleans are stored as 1 or 0. readRow treats only 1 as true.
	 */
	private static ContentValues toValues(final ZCalendar calendar) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("calendar_uid", calendar.uid);
		contentvalues.put("calendar_status", Integer.valueOf(calendar.status));
		contentvalues.put("calendar_order", Long.valueOf(calendar.order));
		contentvalues.put("update_time", Long.valueOf(calendar.updateTime));
		contentvalues.put("create_time", Long.valueOf(calendar.createTime));
		contentvalues.put("calendar_color", Integer.valueOf(calendar.color));
		contentvalues.put("show_lunar",
				Integer.valueOf(calendar.showLunar ? 1 : 0));
		contentvalues.put("show_festival",
				Integer.valueOf(calendar.showFestival ? 1 : 0));
		contentvalues.put("show_workday",
				Integer.valueOf(calendar.showWorkday ? 1 : 0));
		contentvalues.put("calendar_type", Integer.valueOf(calendar.type));
		contentvalues.put("calendar_category",
				Integer.valueOf(calendar.category));
		contentvalues.put("calendar_name", calendar.name);
		contentvalues.put("calendar_origin", calendar.origin);
		contentvalues.put("icon_url", calendar.iconUrl);
		contentvalues.put("bg_url", calendar.backgroundUrl);
		contentvalues.put("calendar_description", calendar.description);
		contentvalues.put("calendar_setting", calendar.getSettingJson());
		contentvalues.put("third_party_calendars", calendar.getThirdPartyJson());
		contentvalues.put("server_id", Long.valueOf(calendar.serverId));
		return contentvalues;
	}
	
	/**
	 * SyncTimeUpdater starts only when a session id exists. Without one, marked rows keep
	 * update_time 0.
	 */
	private void scheduleSync() {
		String s;
		boolean flag;
		Context context = table.context2;
		s = AppPreferences.getInstance(context).getSessionId();
		flag = TextUtils.isEmpty(s);
		if (!flag) {
			SyncTimeUpdater syncTimeUpdater = new SyncTimeUpdater(this);
			syncTimeUpdater.start();
		}
	}
	
	public final List<ZCalendar> getByStatus(int... status) {
		String stringBuilder;
		// Category 6 is always excluded. A null or empty status array means no status filter.
		if (status == null || status.length == 0) {
			stringBuilder = "calendar_category != 6";
		} else {
			stringBuilder = "calendar_category != 6" + " AND " + BaseDao.inClause("calendar_status", status);
		}
		String s = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, stringBuilder, s);
	}

	public final List<ZCalendar> getByUids(String... uids) {
		String s = BaseDao.inClause("calendar_uid", true, uids);
		return table.queryOrdered(CalendarStore.columns2, s, (String) null);
	}

	public final boolean deleteByUid(String s) {
		int i;
		String s1 = "calendar_uid=?";
		String as[] = new String[1];
		as[0] = s;
		BaseDao<ZCalendar> calendarTable = table;
		i = calendarTable.delete(s1, as);
		return i > 0;
	}

	public final boolean updateTime(String s, long l) {
		ContentValues values = new ContentValues();
		values.put("update_time", Long.valueOf(l));
		String s1 = "calendar_uid=?";
		String as[] = new String[1];
		as[0] = s;
		BaseDao<ZCalendar> calendarTable = table;
		String s2 = "calendars";
		int i = calendarTable.update2(s2, values, s1, as);
		return i > 0;
	}


	/**
	 * Returns [status row updated, events deleted or moved]. Both stay false if no row matched the
	 * uid. Type 1 gets status 3, all others get 1, and update_time 0 marks the row for sync. The
	 * status change, event handling and binding removal all sit in one transaction.
	 */
	public final Boolean[] updateStatus(ZCalendar calendar, boolean shouldDeleteEvents) {
		table.getDatabase().beginTransaction();
		Boolean aboolean[];
		try {
			aboolean = new Boolean[2];
			boolean flag = false;
			aboolean[0] = Boolean.valueOf(flag);
			flag = false;
			aboolean[1] = Boolean.valueOf(flag);
			ContentValues values = new ContentValues();
			if (calendar.category == 1) {
				values.put("calendar_status", Integer.valueOf(3));
			} else {
				values.put("calendar_status", Integer.valueOf(1));
			}
			values.put("update_time", Integer.valueOf(0));
			SQLiteDatabase sqLiteDatabase = table.getDatabase();
			String s = "calendars";
			String s1 = "calendar_uid=?";
			String as[] = new String[1];
			as[0] = calendar.uid;
			int i = sqLiteDatabase.update(s, values, s1, as);
			boolean flag1;
			if (i > 0) {
				flag1 = true;
			} else {
				flag1 = false;
			}
			aboolean[0] = Boolean.valueOf(flag1);
			if (aboolean[0].booleanValue()) {
				if (shouldDeleteEvents) {
					int deleteCount = bindings.deleteCalendarEvents(calendar.uid);
					boolean deleteSuccess;
					if (deleteCount > 0) {
						deleteSuccess = true;
					} else {
						deleteSuccess = false;
					}
					aboolean[1] = Boolean.valueOf(deleteSuccess);
				} else {
					// When events are kept, they go to moveEventsToCalendar with this fixed uid
					// and the calendar's uid. A positive count counts as success.
					String s2 = "000000000000000000000000000000c00";
					String s3 = calendar.uid;
					int moveCount = bindings.moveEventsToCalendar(s2, s3);
					boolean moveSuccess;
					if (moveCount > 0) {
						moveSuccess = true;
					} else {
						moveSuccess = false;
					}
					aboolean[1] = Boolean.valueOf(moveSuccess);
				}
				String s4 = calendar.uid;
				String s5 = "000000000000000000000000000000c00";
				ZCalendar outdoorCalendar = getByUid(s5);
				// The calendar with the fixed uid keeps a "bind_uid" JSON array setting. This
				// calendar's uid is removed from it, and the change is saved with a sync mark.
				Set set = CalendarHelper.getBindUids(outdoorCalendar);
				boolean flag4 = set.contains(s4);
				if (flag4) {
					set.remove(s4);
					String s6 = "bind_uid";
					JSONArray jsonArray = new JSONArray(set);
					outdoorCalendar.putSetting(s6, jsonArray);
					update3(outdoorCalendar, true);
				}
			}
			SQLiteDatabase sqLiteDatabase1 = table.getDatabase();
			sqLiteDatabase1.setTransactionSuccessful();
		} finally {
			table.getDatabase().endTransaction();
		}
		// Runs after the transaction has ended, whether or not any row changed.
		scheduleSync();
		return aboolean;
	}

	public final ZCalendar getByUid(String s) {
		String s1 = "calendar_uid=?";
		String as[] = new String[1];
		as[0] = s;
		
		return table.queryFirst(CalendarStore.columns2, s1, as);
	}

	public final List<ZCalendar> getPending() {
		String s = "calendar_category";
		int ai[] = new int[2];
		ai[0] = 6;
		ai[1] = 5;
		String s1 = BaseDao.inClause(s, false, ai) + " AND calendar_status=0";
		String s2 = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, s1, s2);
	}

	public final List<ZCalendar> getByUidPrefix(String s) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("calendar_category=6 AND calendar_uid LIKE ")
				.append(DatabaseUtils.sqlEscapeString(s + "%"));
		String ss = stringBuilder.toString();
		return table.queryOrdered(CalendarStore.columns2, ss, null);
	}

	public final void deleteTemporary() {
		// Deletes every row whose category is not 5.
		table.delete("calendar_category!=5", null);
	}

	public final boolean insertWithSync(ZCalendar calendar) {
		boolean flag = insert(calendar, true);
		return flag;
	}

	public final List<ZCalendar> getVisible() {
		String s = "calendar_category";
		int ai[] = new int[5];
		ai[0] = 6;
		ai[1] = 2;
		ai[2] = 5;
		ai[3] = 7;
		ai[4] = 8;
		String s1 = BaseDao.inClause(s, false, ai) + " AND calendar_status=0";
		String s2 = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, s1, s2);
	}

	public final List<ZCalendar> getNonLocal() {
		String s = "calendar_category != 5";
		String s1 = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, s, s1);
	}

	public final List<ZCalendar> getEnabledNonSystem() {
		String s = BaseDao.inClause("calendar_category", false, new int[] {
			1, 6, 8, 7
		});
		String s1 = "calendar_status=0 AND " + s;
		String s2 = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, s1, s2);
	}

	public final List<ZCalendar> getLocal() {
		String s = "calendar_category=6";
		String s1 = "calendar_order ASC";
		return table.queryOrdered(CalendarStore.columns2, s, s1);
	}

	/**
	 * Adds the uid to the "bind_uid" set of the fixed-uid calendar. Saving happens only when the
	 * set changed, so a uid that is already present causes no write.
	 */
	public final void addBinding(String s) {
		String s1 = "000000000000000000000000000000c00";
		ZCalendar outdoorCalendar = getByUid(s1);
		Set set = CalendarHelper.getBindUids(outdoorCalendar);
		boolean flag = set.add(s);
		if (flag) {
			String s2 = "bind_uid";
			JSONArray jsonArray = new JSONArray(set);
			outdoorCalendar.putSetting(s2, jsonArray);
			update3(outdoorCalendar, true);
		}
	}

	public final boolean updateWithSync(ZCalendar calendar) {
		return update3(calendar, true);
	}

	public final Set<Integer> getVisibleColors() {
		String s = "calendar_status";
		int ai[] = new int[2];
		ai[0] = 0;
		ai[1] = 2;
		String s1 = BaseDao.inClause(s, true, ai);
		String as[] = new String[1];
		as[0] = "calendar_color";
		Cursor cursor = table.query2(as, s1, null);
		Set<Integer> hashset;
		// A null or empty cursor gives an immutable empty set.
		if (cursor != null && cursor.getCount() > 0) {
			hashset = new HashSet<Integer>();
			try {
				while (cursor.moveToNext()) {
					int i = cursor.getInt(0);
					Integer integer = Integer.valueOf(i);
					hashset.add(integer);
				}
			} finally {
				cursor.close();
			}
		} else {
			hashset = Collections.emptySet();
			if (cursor != null) {
				cursor.close();
			}
		}
		return hashset;
	}

	public final boolean exists(String s) {
		String s1 = "calendar_uid=?";
		String as[] = new String[1];
		as[0] = s;
		return table.exists(s1, as);
	}

	/**
	 * Whether the uid exists decides update or insert. Both paths schedule a sync.
	 */
	public final void upsert(ZCalendar calendar) {
		boolean flag;
		flag = exists(calendar.uid);
		if (flag) {
			updateWithSync(calendar);
		} else {
			insertWithSync(calendar);
		}
	}

	/**
	 * With no server time (<=0), a sync is always needed. Otherwise any row stamped after the
	 * server time, or still marked <=0, counts. For example, server time 1000 with rows at 900 and
	 * 0 returns true because of the 0.
	 */
	public final boolean needsSync() {
		Context context = table.context2;
		long l = AppPreferences.getInstance(context).getServerTime();
		boolean flag;
		if (l<=0) {
			flag = true;
		} else {
			String s = "update_time>? OR update_time<=0";
			String as[] = new String[1];
			Long long1 = Long.valueOf(l);
			as[0] = BaseDao.toStringOrNull(long1);
			BaseDao<ZCalendar> table1 = table;
			int i = table1.count2(s, as);
			boolean flag1 = i > 0;
			flag = flag1;
		}
		return flag;
	}

	public final Map<String, ZCalendar> getMapByUid() {
		Map<String, ZCalendar> map;
		// Only status 0 rows are read. When two rows share a uid, the later one in calendar_order
		// replaces the earlier one in the map.
		Cursor cursor = table.getDatabase().query("calendars", CalendarStore.columns2, 
				"calendar_status=0", null, 
				null, null, "calendar_order ASC");
		if (cursor != null && cursor.getCount() > 0) {
			map = new HashMap<String, ZCalendar>(cursor.getCount());
			cursor.moveToFirst();
			try {
				while (!cursor.isAfterLast()) {
					BaseDao<ZCalendar> table1 = table;
					Object obj = table1.readRow(cursor, 0);
					ZCalendar calendar = (ZCalendar) obj;
					map.put(calendar.uid, calendar);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} else {
			map = Collections.emptyMap();
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	public final List<ZCalendar> getSubscribed() {
		String s = "calendar_category=2 AND calendar_status=0";
		String s1 = null;
		return table.queryOrdered(CalendarStore.columns2, s, s1);
	}

	/**
	 * The first list is saved by insert or update and the second is deleted by uid. Neither step
	 * schedules a sync.
	 */
	public final void saveChanges(List<ZCalendar> list, List<ZCalendar> list1) {
		boolean flag = list.isEmpty();
		if (!flag) {
			saveAll(list);
		}
		flag = list1.isEmpty();
		if (!flag) {
			Iterator iterator = list1.iterator();
			do {
				boolean flag1;
				flag1 = iterator.hasNext();
				if (!flag1) {
					break;
				}
				Object obj = iterator.next();
				ZCalendar deletedCalendar = (ZCalendar) obj;
				deleteByUid(deletedCalendar.uid);
			} while (true);
		}
	}


	/**
	 * Inserts without a sync, binds the new uid (which marks the fixed-uid calendar for sync when
	 * the binding is new), then schedules a sync. Two updater threads can therefore start.
	 */
	public final boolean save(ZCalendar calendar) {
		boolean flag;
		flag = insert(calendar, false);
		if (flag) {
			String s = calendar.uid;
			addBinding(s);
			scheduleSync();
		}
		return flag;
	}
	/**
	 * Default calendars are saved through saveAll, so no sync is scheduled.
	 */
	public final void refreshFrom(Context context, boolean onlyAdded) {
		List<ZCalendar> calendarList0 = CalendarHelper.getDefaultCalendars(context, onlyAdded);
		saveAll(calendarList0);
	}
	
	/**
	 * Every query reads all columns, because readRow looks up each column by name.
	 */
	public static final String[] columns2 = BaseDao.ALL_COLUMNS;

	// No-op hook invoked after a calendar row has been read.
	protected static void onCalendarRead() {
	}
}
