/*
 * Stores ZCalendar rows in the "calendars" table through a CalendarTableImpl and answers queries
 * filtered by category, status and uid, most of them ordered by calendar_order. Updates and
 * deletes are keyed on calendar_uid, not on the row id. When a write asks for sync, update_time is
 * set to 0 and scheduleSync starts a SyncTimeUpdater thread. That thread stamps every row whose
 * update_time is <=0 with the current time, but it starts only when the app has a session id. The
 * calendar with a fixed uid, held in outdoorCalendar, keeps a "bind_uid" setting of bound calendar
 * uids, which addBinding, save and updateStatus maintain.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public final class CalendarStore {
	/**
	 * Package-private so SyncTimeUpdater can run its update on the same table.
	 */
	BaseDao<ZCalendar> table;
	private EventDao bindings;

	public CalendarStore(Context context) {
		bindings = DataProviders.getEventDao(context);
		table = new CalendarTableImpl(this, context, "calendars");
	}
	
	/**
	 * Rows with a positive id are updated by uid and the rest are inserted. Neither path schedules
	 * a sync, since both pass false.
	 */
	private void saveAll(Collection<ZCalendar> calendars) {
		for (ZCalendar calendar : calendars) {
			if (calendar.id > 0) {
				update(calendar, false);
			} else {
				insert(calendar, false);
			}
		}
	}

	/**
	 * Assigns a uid when it is missing, stamps createTime and stores the new row id. insert
	 * returning -1 counts as failure.
	 */
	private boolean insert(ZCalendar calendar, boolean shouldUpdate) {
		if (TextUtils.isEmpty(calendar.uid)) {
			calendar.uid = CacheKeys.buildKey();
		}
		calendar.createTime = System.currentTimeMillis();
		// The returned row id overwrites calendar.id even when the insert fails.
		calendar.id = table.insert(toValues(calendar));
		boolean success = calendar.id != -1;
		if (success && shouldUpdate) {
			scheduleSync();
		}
		return success;
	}
	
	/**
	 * When sync is true, updateTime is zeroed before toValues, so the row is stored with
	 * update_time 0 for the sync thread to stamp. Zeroing it afterwards would store the old
	 * positive time, and SyncTimeUpdater would not touch the row.
	 */
	private boolean update(ZCalendar calendar, boolean sync) {
		if (sync) {
			calendar.updateTime = 0;
		}
		ContentValues cv = toValues(calendar);
		String args[] = new String[1];
		args[0] = calendar.uid;
		int rowcount = table.update("calendars", cv, "calendar_uid=?", args);
		boolean success = rowcount > 0;
		if (success && sync) {
			scheduleSync();
		}
		return success;
	}

	/**
	 * The row id is not included, so inserts and updates never write it. Booleans are stored as 1
	 * or 0, which matches the ==1 test in readRow.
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
	 * Without a session id no thread starts, and the zeroed rows keep update_time 0.
	 */
	private void scheduleSync() {
		Context context = table.context;
		String sessionId = AppPreferences.getInstance(context).getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			new SyncTimeUpdater(this).start();
		}
	}
	
	/**
	 * Category 6 is always excluded. A null or empty status list adds no status filter, so every
	 * other category is returned.
	 */
	public final List<ZCalendar> getByStatus(int... status) {
		String where;
		if (status == null || status.length == 0) {
			where = "calendar_category != 6";
		} else {
			where = "calendar_category != 6" + " AND " + BaseDao.inClause("calendar_status", status);
		}
		return table.queryOrdered(CalendarStore.columns, where, "calendar_order ASC");
	}

	public final List<ZCalendar> getByUids(String... uids) {
		String where = BaseDao.inClause("calendar_uid", true, uids);
		return table.queryOrdered(CalendarStore.columns, where, null);
	}

	public final boolean deleteByUid(String uid) {
		String args[] = new String[1];
		args[0] = uid;
		return table.delete("calendar_uid=?", args) > 0;
	}

	public final boolean updateTime(String uid, long time) {
		ContentValues values = new ContentValues();
		values.put("update_time", Long.valueOf(time));
		String args[] = new String[1];
		args[0] = uid;
		return table.update("calendars", values, "calendar_uid=?", args) > 0;
	}


	/**
	 * Runs inside a database transaction. Category 1 calendars get status 3, all others get status
	 * 1, and update_time 0 marks the row for sync. results[0] is true when the row changed.
	 * results[1] is true when at least one event was deleted, or, without deletion, moved to the
	 * outdoor calendar's uid. Both stay false when no row matched, and results[1] is also false
	 * when the calendar had no events.
	 */
	public final Boolean[] updateStatus(ZCalendar calendar, boolean shouldDeleteEvents) {
		table.getDatabase().beginTransaction();
		Boolean results[];
		try {
			results = new Boolean[2];
			results[0] = Boolean.valueOf(false);
			results[1] = Boolean.valueOf(false);
			ContentValues values = new ContentValues();
			if (calendar.category == 1) {
				values.put("calendar_status", Integer.valueOf(3));
			} else {
				values.put("calendar_status", Integer.valueOf(1));
			}
			values.put("update_time", Integer.valueOf(0));
			String args[] = new String[1];
			args[0] = calendar.uid;
			int rowCount = table.getDatabase().update("calendars", values, "calendar_uid=?", args);
			results[0] = Boolean.valueOf(rowCount > 0);
			if (results[0].booleanValue()) {
				if (shouldDeleteEvents) {
					int deleteCount = bindings.deleteCalendarEvents(calendar.uid);
					boolean deleteSuccess;
					if (deleteCount > 0) {
						deleteSuccess = true;
					} else {
						deleteSuccess = false;
					}
					results[1] = Boolean.valueOf(deleteSuccess);
				} else {
					int moveCount = bindings.moveEventsToCalendar("000000000000000000000000000000c00", calendar.uid);
					boolean moveSuccess;
					if (moveCount > 0) {
						moveSuccess = true;
					} else {
						moveSuccess = false;
					}
					results[1] = Boolean.valueOf(moveSuccess);
				}
				// Also removes the calendar from the outdoor calendar's bind_uid setting. That
				// update passes true, so it can start its own sync thread in addition to the one
				// below.
				ZCalendar outdoorCalendar = getByUid("000000000000000000000000000000c00");
				Set set = CalendarHelper.getBindUids(outdoorCalendar);
				if (set.contains(calendar.uid)) {
					set.remove(calendar.uid);
					JSONArray jsonArray = new JSONArray(set);
					outdoorCalendar.putSetting("bind_uid", jsonArray);
					update(outdoorCalendar, true);
				}
			}
			table.getDatabase().setTransactionSuccessful();
		} finally {
			table.getDatabase().endTransaction();
		}
		// Runs after the transaction ends, whether or not a row changed.
		scheduleSync();
		return results;
	}

	public final ZCalendar getByUid(String uid) {
		String args[] = new String[1];
		args[0] = uid;
		
		return table.queryFirst(CalendarStore.columns, "calendar_uid=?", args);
	}

	public final List<ZCalendar> getPending() {
		int excluded[] = new int[2];
		excluded[0] = 6;
		excluded[1] = 5;
		String where = BaseDao.inClause("calendar_category", false, excluded) + " AND calendar_status=0";
		return table.queryOrdered(CalendarStore.columns, where, "calendar_order ASC");
	}

	public final List<ZCalendar> getByUidPrefix(String prefix) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("calendar_category=6 AND calendar_uid LIKE ")
				.append(DatabaseUtils.sqlEscapeString(prefix + "%"));
		return table.queryOrdered(CalendarStore.columns, stringBuilder.toString(), null);
	}

	public final void deleteTemporary() {
		// Removes every row whose category is not 5, including the category 6 rows that getLocal
		// returns.
		table.delete("calendar_category!=5", null);
	}

	public final boolean insertWithSync(ZCalendar calendar) {
		return insert(calendar, true);
	}

	public final List<ZCalendar> getVisible() {
		// Compared with getPending, categories 2, 7 and 8 are also passed to the false inClause.
		int excluded[] = new int[5];
		excluded[0] = 6;
		excluded[1] = 2;
		excluded[2] = 5;
		excluded[3] = 7;
		excluded[4] = 8;
		String where = BaseDao.inClause("calendar_category", false, excluded) + " AND calendar_status=0";
		return table.queryOrdered(CalendarStore.columns, where, "calendar_order ASC");
	}

	public final List<ZCalendar> getNonLocal() {
		return table.queryOrdered(CalendarStore.columns, "calendar_category != 5", "calendar_order ASC");
	}

	public final List<ZCalendar> getEnabledNonSystem() {
		String categories = BaseDao.inClause("calendar_category", false, new int[] {
			1, 6, 8, 7
		});
		return table.queryOrdered(CalendarStore.columns, "calendar_status=0 AND " + categories, "calendar_order ASC");
	}

	public final List<ZCalendar> getLocal() {
		return table.queryOrdered(CalendarStore.columns, "calendar_category=6", "calendar_order ASC");
	}

	public final void addBinding(String uid) {
		ZCalendar outdoorCalendar = getByUid("000000000000000000000000000000c00");
		Set set = CalendarHelper.getBindUids(outdoorCalendar);
		// Set.add returns false for a uid that is already bound, so a duplicate causes no write
		// and no sync.
		if (set.add(uid)) {
			JSONArray jsonArray = new JSONArray(set);
			outdoorCalendar.putSetting("bind_uid", jsonArray);
			update(outdoorCalendar, true);
		}
	}

	public final boolean updateWithSync(ZCalendar calendar) {
		return update(calendar, true);
	}

	/**
	 * Collects the colors of rows with status 0 or 2. Repeated colors collapse in the HashSet, and
	 * no rows gives an immutable empty set.
	 */
	public final Set<Integer> getVisibleColors() {
		int statuses[] = new int[2];
		statuses[0] = 0;
		statuses[1] = 2;
		String where = BaseDao.inClause("calendar_status", true, statuses);
		String projection[] = new String[1];
		projection[0] = "calendar_color";
		Cursor cursor = table.query(projection, where, null);
		Set<Integer> colors;
		if (cursor != null && cursor.getCount() > 0) {
			colors = new HashSet<Integer>();
			try {
				while (cursor.moveToNext()) {
					colors.add(Integer.valueOf(cursor.getInt(0)));
				}
			} finally {
				cursor.close();
			}
		} else {
			colors = Collections.emptySet();
			if (cursor != null) {
				cursor.close();
			}
		}
		return colors;
	}

	public final boolean exists(String uid) {
		String args[] = new String[1];
		args[0] = uid;
		return table.exists("calendar_uid=?", args);
	}

	/**
	 * Existence is checked by uid, not id. Both branches schedule a sync.
	 */
	public final void upsert(ZCalendar calendar) {
		if (exists(calendar.uid)) {
			updateWithSync(calendar);
		} else {
			insertWithSync(calendar);
		}
	}

	/**
	 * With no stored server time, a sync is always needed. Otherwise only rows newer than the
	 * server time, or still marked 0 or below, count. With serverTime 1000, a row at 1500 or at 0
	 * gives true, while rows all at 800 give false.
	 */
	public final boolean needsSync() {
		Context context = table.context;
		long serverTime = AppPreferences.getInstance(context).getServerTime();
		boolean needed;
		if (serverTime<=0) {
			needed = true;
		} else {
			String args[] = new String[1];
			args[0] = BaseDao.toStringOrNull(Long.valueOf(serverTime));
			needed = table.count("update_time>? OR update_time<=0", args) > 0;
		}
		return needed;
	}

	/**
	 * Reads status 0 rows straight from the database. The HashMap loses the calendar_order sort,
	 * and a repeated uid keeps the last row read.
	 */
	public final Map<String, ZCalendar> getMapByUid() {
		Map<String, ZCalendar> map;
		Cursor cursor = table.getDatabase().query("calendars", CalendarStore.columns, 
				"calendar_status=0", null, 
				null, null, "calendar_order ASC");
		if (cursor != null && cursor.getCount() > 0) {
			map = new HashMap<String, ZCalendar>(cursor.getCount());
			cursor.moveToFirst();
			try {
				while (!cursor.isAfterLast()) {
					ZCalendar calendar = table.readRow(cursor, 0);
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
		// Category 2 rows with status 0, in no particular order.
		return table.queryOrdered(CalendarStore.columns, "calendar_category=2 AND calendar_status=0", null);
	}

	/**
	 * Saves before deleting. Deletions go by uid, and neither step schedules a sync.
	 */
	public final void saveChanges(List<ZCalendar> saved, List<ZCalendar> deleted) {
		if (!saved.isEmpty()) {
			saveAll(saved);
		}
		if (!deleted.isEmpty()) {
			Iterator<ZCalendar> iterator = deleted.iterator();
			while (iterator.hasNext()) {
				ZCalendar deletedCalendar = iterator.next();
				deleteByUid(deletedCalendar.uid);
			}
		}
	}


	/**
	 * Inserts without sync, then binds the new uid to the outdoor calendar, which may start a sync
	 * of its own. A sync is always scheduled after a successful insert.
	 */
	public final boolean save(ZCalendar calendar) {
		boolean saved = insert(calendar, false);
		if (saved) {
			addBinding(calendar.uid);
			scheduleSync();
		}
		return saved;
	}
	public final void refreshFrom(Context context, boolean onlyAdded) {
		// Default calendars go through saveAll, so those with a positive id are updated and the
		// rest inserted, all without sync.
		saveAll(CalendarHelper.getDefaultCalendars(context, onlyAdded));
	}
	
	/**
	 * The column set shared by every ZCalendar query here, so readRow finds each column it looks
	 * up.
	 */
	public static final String[] columns = BaseDao.ALL_COLUMNS;

	// No-op hook invoked after a calendar row has been read.
	protected static void onCalendarRead() {
	}
}
