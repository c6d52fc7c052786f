/*
 * Stores alarm clocks in the SQLite table "clock", mapping each row to a Clock through
 * toContentValues on the way in and cursorToClock on the way out. Reads usually filter on
 * status=0, because deleteById only marks a row with status=1. Most writes reset the row's
 * update_time to 0 and call requestSync. Many of them also set the backup flag in shared
 * preferences and call markLocalAndServerDataDiff. Reminder rows owned by another DAO and calendar
 * rows in event_extras are kept in step on insert, update and delete.
 */
package com.torvonix.android.zdclock.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.ReminderDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher24;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher25;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher30;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher32;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher33;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher34;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher36;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher4;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher40;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher6;
import com.torvonix.android.zdclock.database.upgrade.ClockDAOPatcher8;
import com.torvonix.android.zdclock.database.upgrade.ItemTitleMigration;
import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockDao extends BaseDao implements com.torvonix.android.zdclock.database.ClockDao {
	/**
	 * A projection of "*" selects every column, so cursorToClock can find each column it reads by
	 * name.
	 */
	public static final String[] ALL_COLUMNS2 = {"*"};
	/**
	 * Used after local changes to call markLocalAndServerDataDiff, and by countUnsynced to read
	 * the server time.
	 */
	private AppPreferences configManager;
	
	/**
	 * The base class gets the table name, context and shared schema. Each patch class is then
	 * registered in one chain, which works because addUpgrader returns this DAO.
	 */
	public ClockDao(Context context) {
		super("clock", context, DbSchema.getInstance());
		configManager = AppPreferences.getInstance(context);
		
		addUpgrader(ClockDAOPatcher4.class).addUpgrader(ClockDAOPatcher6.class).addUpgrader(ClockDAOPatcher8.class)
				.addUpgrader(ItemTitleMigration.class).addUpgrader(ClockDAOPatcher24.class)
				.addUpgrader(ClockDAOPatcher25.class).addUpgrader(ClockDAOPatcher30.class)
				.addUpgrader(ClockDAOPatcher32.class).addUpgrader(ClockDAOPatcher33.class)
				.addUpgrader(ClockDAOPatcher34.class).addUpgrader(ClockDAOPatcher36.class)
				.addUpgrader(ClockDAOPatcher40.class);
	}
	
	/**
	 * Runs only when the table is first created. It builds a column-name to SQL-type map, and the
	 * base class's createTable turns it into the schema. Columns that the patches add later are
	 * not in this map.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> columnsMap = new HashMap<String, String>();
		columnsMap.put("_id", "INTEGER PRIMARY KEY");
		columnsMap.put("create_time", "LONG");
		columnsMap.put("alarm_time", "LONG");
		columnsMap.put("next_alarm_time", "LONG");
		columnsMap.put("pre_time", "LONG");
		columnsMap.put("template_type", "INT");
		columnsMap.put("is_enabled", "INT");
		columnsMap.put("loop_type", "INT");
		columnsMap.put("loop_gap_value", "INT");
		columnsMap.put("note", "TEXT");
		columnsMap.put("lunar", "TEXT");
		columnsMap.put("is_vibrate", "INT");
		columnsMap.put("ring_tone_path", "TEXT");
		columnsMap.put("ring_tone_name", "TEXT");
		columnsMap.put("icon_path", "TEXT");
		columnsMap.put("delay_time", "LONG");
		columnsMap.put("on_time", "LONG");
		columnsMap.put("delay_count", "INT");
		columnsMap.put("last_delay_type", "INT");
		columnsMap.put("loop_size", "INT");
		columnsMap.put("is_create_history", "INT");
		columnsMap.put("is_cresc", "INT");//是否渐强
		columnsMap.put("duration", "LONG");// 响铃时长;
		columnsMap.put("is_silent_ring", "INT");// 是否静音;
		columnsMap.put("volume_value", "INT");
		columnsMap.put("title", "TEXT");
		columnsMap.put("end_time", "LONG");
		columnsMap.put("end_time_lunar", "TEXT");
		columnsMap.put("max_delay_count", "INT"); //最大稍后提醒数
		columnsMap.put("alarm_style", "INT"); //闹钟的响铃方式
		// 0：非安全闹钟， 1：安全闹钟
		columnsMap.put("security", "INT");
		columnsMap.put("icon_url", "TEXT");
		columnsMap.put("clock_uid", "TEXT");// 全球唯一id
		columnsMap.put("update_time", "LONG"); // 数据同步时间
		columnsMap.put("status", "INT"); // 删除状态标识
		columnsMap.put("server_update_time", "LONG");
		columnsMap.put("is_hold", "INT"); // 保持闹钟
		
		createTable(db, columnsMap);
	}
	
	/**
	 * Hook used by base-class helpers such as queryOne. Passing true also loads each clock's
	 * reminders with one extra query per row.
	 */
	@Override
	protected final Object readRow(Cursor cursor) {
		return this.cursorToClock(cursor, true);
	}
	
	/**
	 * Builds an SQL IN clause from integer literals. For example, ("alarm_style", 1, 2) gives
	 * "alarm_style in (1,2)". The flag named first is false before the first value and true after
	 * it, so commas go only between values.
	 */
	private static String buildInClause(String columnName, int... ids) {
		StringBuilder builder = new StringBuilder();
		builder.append(columnName + " in (");
		boolean first = false;
		
		for (int val : ids) {
			if (first) {
				builder.append(",");
			} else {
				first = true;
			}
			
			builder.append(val);
		}
		
		builder.append(")");
		
		return builder.toString();
	}
	
	/**
	 * Matches rows whose next_alarm_time equals the argument, limited to enabled rows that are not
	 * soft-deleted, in ascending order.
	 */
	@Override
	public final List<Clock> findChildren(long clockId) {
		String selection = "next_alarm_time=? AND is_enabled=1 AND status=0";
		
		return queryListWithLimit(ALL_COLUMNS2, selection, new String[] {
		toStringOrNull(clockId)}, "next_alarm_time ASC");
	}
	
	/**
	 * Returns every row with template_type 22, including rows that are disabled or soft-deleted.
	 */
	@Override
	public final List<Clock> findEnabled() {
		return queryListWithLimit(ALL_COLUMNS2, "template_type=?", new String[] {
			toStringOrNull(22)
		}, "next_alarm_time ASC");
	}
	
	/**
	 * Same match on next_alarm_time as findChildren, with one more time check. For loop_type 6,
	 * alarm_time must be at least next_alarm_time. For any other loop type, end_time must be at
	 * least next_alarm_time, or 0.
	 */
	@Override
	public final List<Clock> findByGroupId(long groupId) {
		StringBuilder selection = new StringBuilder();
		selection.append("next_alarm_time=? AND is_enabled=1 AND status=0")
		 		 .append(" AND ((loop_type=6 AND alarm_time>=next_alarm_time) OR ")
		 		 .append("(loop_type!=6 AND (end_time>=next_alarm_time OR end_time=0)))");
		
		return queryListOrdered(ALL_COLUMNS2, selection.toString(), new String[] {
		toStringOrNull(groupId)}, "next_alarm_time ASC");
	}
	
	/**
	 * After changing is_enabled, clearUpdateTime marks the row for sync, and the backup and
	 * data-diff flags are raised.
	 */
	@Override
	public final void setEnabled(long clockId, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("is_enabled", enabled ? 1 : 0);
		getDatabase().update(getTableName(), values, "_id=?", new String[] {
			toStringOrNull(clockId)
		});
		clearUpdateTime(clockId);
		
		setNeedBackup(getContext(), true);
		configManager.markLocalAndServerDataDiff();
	}
	
	//升级操纵
	@Override
	public final void createTable(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("alarm_style", 1);
		db.update(getTableName(), values, "template_type=?", new String[] {
			toStringOrNull(22)
		});
		
		ContentValues values2unenable = new ContentValues();
		values2unenable.put("alarm_style", 0);
		db.update(getTableName(), values2unenable, "template_type<>?", new String[] {
			toStringOrNull(22)
		});
	}
	
	/**
	 * Builds the id list as literal text. For example, {3, 7} gives "(3,7)", and equal chooses
	 * between "in" and "not in". The db is passed in so the method can run on a database handle
	 * that is still being opened or upgraded.
	 */
	public final void updateByTemplateIds(SQLiteDatabase db, ContentValues values,
	                                int[] ids, boolean equal) {
		String idsStr = "(";
		for (int i = 0; i < ids.length; i++) {
			if (i != ids.length - 1) {
				idsStr += ids[i] + ",";
			} else {
				idsStr += ids[i] + ")";
			}
		}
		db.update(getTableName(), values, "template_type" + (equal ? " in " : " not in ") + idsStr,
		null);
	}
	
	/**
	 * Returns false for null. Otherwise it first removes any soft-deleted row with the same uid,
	 * so only a live row can match. If a live row matches, the call turns into update() on that
	 * row's id. If not, a new row is inserted.
	 */
	@Override
	public final boolean add(Clock clock) {
		if (clock == null) {
			return false;
		}
		
		String clockUid = clock.getUuid();
		if (queryOne(ALL_COLUMNS2, "status=1 AND clock_uid=?", new String[] {
					clockUid
				}) != null) {
			//如果之前有已经删除了但是没有同步的闹钟，则直接删除掉
			getDatabase().delete(getTableName(),
					"status=1 AND clock_uid=?", new String[]{toStringOrNull(clock.getUuid())});
		}
		
		// Rows marked as deleted were removed above, so this finds only a live row with the same
		// uid. In that case the clock takes that row's id and the call becomes update().
		Clock clockFromDB = findLiveByUid(clock.getUuid());
		if (clockFromDB != null) {
			clock.setId(clockFromDB.getId());
			return update(clock);
		}
		
		// On success the generated id is copied into the clock before saveReminders, because each
		// reminder is stamped with that id.
		long id = super.insertValues(toContentValues(clock));
		if (id > 0) {
			clock.setId(id);
			setNeedBackup(getContext(), true);
			saveReminders(clock);
			configManager.markLocalAndServerDataDiff();
			return true;
		}
		
		return false;
	}
	
	/**
	 * True when any live row has this clock's uid in either clock_uid or source_uid. A null clock
	 * gives false.
	 */
	@Override
	public final boolean existsByUid(Clock clock) {
		if (clock != null) {
			//唯一uid
			String uniqueId = clock.getUuid();
			
			Cursor cursor = getDatabase()
					.query("clock", ALL_COLUMNS2, "(clock_uid=? or source_uid=?) AND status=0",
							new String[] {
								uniqueId, uniqueId
							}, null, null, null, null);
			List<Clock> clocks = toList(cursor);
			return clocks.size() > 0;
		}
		
		return false;
	}
	
	/**
	 * Stamps each attachment with the clock's id through setTimestamp, then inserts it with the
	 * reminder DAO. It needs clock.getId() to be set already. A null list inserts nothing.
	 */
	private void saveReminders(Clock clock) {
		List<TextEntry> reminders = clock.getAttachments();
		if (reminders != null) {
			for (TextEntry reminder : reminders) {
				reminder.setTimestamp(clock.getId());
				DaoFactory.getReminderDao(getContext()).insertReminder(reminder);
			}
		}
	}
	
	/**
	 * All rows not soft-deleted, in ascending next_alarm_time order, with extras and reminders
	 * attached by queryListWithLimit.
	 */
	@Override
	public final List<Clock> findAll() {
		return queryListOrdered(ALL_COLUMNS2, "status=?", new String[] {
			"0"
		}, "next_alarm_time ASC");
	}
	
	/**
	 * Stamps the given server time on every row whose update_time is still 0 or less, which are
	 * the rows clearUpdateTime marked as changed.
	 */
	public final void syncUpdateTime(long serverTime) {
		ContentValues values = new ContentValues();
		values.put("update_time", serverTime);
		getDatabase().update(getTableName(), values, "update_time<=?", new String[] {
			"0"
		});
	}
	
	/**
	 * Passes null as the limit, so every matching row comes back. The rows are read with
	 * cursorToList, which skips per-row reminder queries. Reminders are then fetched once with
	 * groupByKey, in a map keyed by clock id. Calendar data is read separately for each clock from
	 * event_extras.
	 */
	@Override
	public final List<Clock> queryListWithLimit(String[] columns,
	                                      String selection, String[] selectionArgs, String orderBy) {
		final SQLiteDatabase database = getDatabase();
		final Cursor cursor = database.query(getTableName(), columns, selection, selectionArgs,
				null, null, orderBy, null);
		
		List<Clock> clocks = cursorToList(cursor);
		final Map<Long, List<TextEntry>> attachmentsMap =
		DaoFactory.getReminderDao(getContext()).groupByKey(selection, selectionArgs);
		
		for (Clock clock : clocks) {
			if (clock != null) {
				// The clock id is written into the SQL text. When the cursor has rows, only the
				// first one is read.
				Cursor queryExtraData = database.query("event_extras", ALL_COLUMNS2,
						"event_id=" + clock.getId(), null, null, null, null);
				if (queryExtraData != null && queryExtraData.getCount() > 0) {
					queryExtraData.moveToFirst();
					try {
						CalendarEvent event = new CalendarEvent();
						event.eventId = (queryExtraData.getLong(queryExtraData.getColumnIndex("event_id")));
						event.calendarUid = (queryExtraData.getString(queryExtraData.getColumnIndex("calendar_uid")));
						event.eventType = (queryExtraData.getInt(queryExtraData.getColumnIndex("event_type")));
						event.eventOrigin = (queryExtraData.getString(queryExtraData.getColumnIndex("event_origin")));
						event.idInOrigin = (queryExtraData.getString(queryExtraData.getColumnIndex("id_in_origin")));
						event.globalId = (queryExtraData.getLong(queryExtraData.getColumnIndex("global_id")));
						event.category = (queryExtraData.getInt(queryExtraData.getColumnIndex("category")));
						event.extraInt1 = (queryExtraData.getInt(queryExtraData.getColumnIndex("extra_int1")));
						event.extraInt2 = (queryExtraData.getInt(queryExtraData.getColumnIndex("extra_int2")));
						event.extraText1 = (queryExtraData.getString(queryExtraData.getColumnIndex("extra_text1")));
						event.extraText2 = (queryExtraData.getString(queryExtraData.getColumnIndex("extra_text2")));
						event.extraText3 = (queryExtraData.getString(queryExtraData.getColumnIndex("extra_text3")));
						event.systemCalendarId = (queryExtraData.getLong(queryExtraData.getColumnIndex("system_calendar_id")));
						event.accountType = (queryExtraData.getString(queryExtraData.getColumnIndex("account_type")));
						event.accountName = (queryExtraData.getString(queryExtraData.getColumnIndex("account_name")));
						event.startTime = (queryExtraData.getLong(queryExtraData.getColumnIndex("start_time")));
						
						clock.setExtra(event);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						queryExtraData.close();
					}
				} else if (queryExtraData != null) {
					queryExtraData.close();
				}
			}
			// Clocks with no entry in the map get a null attachment list.
			clock.setAttachments(attachmentsMap.get(clock.getId()));
		}
		
		return clocks;
	}
	
	/**
	 * Reads every row once, stopping at the row count or the end of the cursor, whichever comes
	 * first. The cursor is closed here even if a row fails, so callers must not use it afterwards.
	 */
	public final List<Clock> cursorToList(Cursor cursor) {
		int index = 0;
		List<Clock> clocks = new ArrayList<Clock>();
		cursor.moveToFirst();
		int count = cursor.getCount();
		try {
			for (; !cursor.isAfterLast() && index < count; index++) {
				// false skips the per-row reminder lookup, because queryListWithLimit loads
				// reminders in bulk.
				clocks.add(cursorToClock(cursor, false));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		
		return clocks;
	}
	
	/**
	 * Resets the row's snooze state: last_delay_type becomes -1 and delay_count becomes 0. Only
	 * when exactly one row changed is the row marked for sync and the same values mirrored into
	 * the object. That mirroring uses setRepeatMode and setType, the setters cursorToClock fills
	 * from those two columns.
	 */
	@Override
	public final void save(Clock clock) {
		if (clock != null) {
			ContentValues values = new ContentValues();
			values.put("last_delay_type", -1);
			values.put("delay_count", 0);
			
			int affected = getDatabase().update(getTableName(), values, "_id=?", new String[] {
				toStringOrNull(clock.getId())
			});
			if (affected == 1) {
				clearUpdateTime(clock.getId());
				
				clock.setRepeatMode(-1);
				clock.setType(0);
			}
		}
	}
	
	/**
	 * Removes the row for good, not with a status flag. When exactly one row was deleted, the
	 * clock's reminders and its event_extras rows are deleted too. Nothing here raises the backup
	 * or data-diff flags.
	 */
	@Override
	public final boolean existsById(long clockId) {
		boolean result = false;
		int affected = getDatabase().delete(getTableName(),
		"_id=?", new String[] {toStringOrNull(clockId)});
		
		if (affected == 1) {
			result = true;
		}
		
		if (result) {
			DaoFactory.getReminderDao(getContext()).deleteByClockId(clockId);
			getDatabase().delete("event_extras", "event_id=?",
					new String[]{toStringOrNull(clockId)});
		}
		
		return result;
	}
	
	/**
	 * Soft delete: status is set to 1, so queries filtering status=0 no longer return the row, and
	 * add() can later purge it by uid. Reminders are removed right away, and the row is marked for
	 * sync.
	 */
	@Override
	public final boolean deleteById(long clockId) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("status", 1);
		int affected = getDatabase().update(getTableName(), values, "_id=?", new String[] {
			toStringOrNull(clockId)
		});
		
		if (affected == 1) {
			result = true;
		}
		
		if (result) {
			DaoFactory.getReminderDao(getContext()).deleteByClockId(clockId);
			clearUpdateTime(clockId);
			setNeedBackup(getContext(), true);
			configManager.markLocalAndServerDataDiff();
		}
		
		return result;
	}
	
	/**
	 * Rewrites every mapped column, including status and update_time, from the object's own
	 * getters. clearUpdateTime then sets update_time back to 0. Reminders are replaced rather than
	 * merged: the old ones are deleted and the current list is inserted.
	 */
	@Override
	public final boolean update(Clock clock) {
		boolean result = false;
		if (clock != null) {
			ContentValues values = toContentValues(clock);
			int affected = getDatabase().update(getTableName(), values, "_id=?", new String[] {
				toStringOrNull(clock.getId())
			});
			
			if (affected == 1) {
				result = true;
			}
			
			if (result) {
				clearUpdateTime(clock.getId());
				setNeedBackup(getContext(), true);
				configManager.markLocalAndServerDataDiff();
				DaoFactory.getReminderDao(getContext()).deleteByClockId(clock.getId());
				saveReminders(clock);
			}
		}
		
		return result;
	}
	
	/**
	 * Soft-deleted rows return null here, unlike findByUid.
	 */
	@Override
	public final Clock findById(long id) {
		return (Clock) queryOne(ALL_COLUMNS2, "status=0 AND _id=?", new String[] {
		toStringOrNull(id)});
	}
	
	/**
	 * A value of 0 in update_time is how pending local changes are marked. syncUpdateTime and
	 * countUnsynced both treat values of 0 or less as not synced.
	 */
	private void clearUpdateTime(long clockId) {
		ContentValues values = new ContentValues();
		values.put("update_time", 0L);
		getDatabase().update(getTableName(), values, "_id=?", new String[] {
			toStringOrNull(clockId)
		});
		requestSync();
	}
	
	/**
	 * Only writes next_alarm_time. Any number of changed rows above 0 counts as success, unlike
	 * the exact-1 check in update.
	 */
	@Override
	public final boolean updateTime(long clockId, long atTime) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("next_alarm_time", atTime);
		int affected = getDatabase().update(getTableName(), values, "_id=?", new String[] {
				toStringOrNull(clockId)
		});
		if (affected > 0) {
			result = true;
		}
		
		if (result) {
			clearUpdateTime(clockId);
		}
		
		return result;
	}
	
	/**
	 * The first live row with template_type 22 in the order the cursor returns, or null when there
	 * is none.
	 */
	@Override
	public final Clock getFirst() {
		Cursor cursor = queryCursor(ALL_COLUMNS2, "template_type=? AND status=0", new String[] {
			toStringOrNull(22)
		});
		
		try {
			if (cursor.moveToFirst()) {
				return cursorToClock(cursor, true);
			}
		} finally {
			cursor.close();
		}
		
		return null;
	}
	
	@Override
	public final long findNextAlarmTime() {
		String selection = "status=? AND is_enabled=? AND next_alarm_time>?";
		String[] selectionArgs = new String[] {
			"0", "1",
		toStringOrNull(TimeUtils.currentTimeMillis())};
		
		Cursor cursor = queryCursorOrdered(ALL_COLUMNS2, selection, selectionArgs, "next_alarm_time ASC");
		try {
			if (cursor.moveToFirst()) {
				return cursorToClock(cursor, true).getNextAlarmTime();
			}
		} finally {
			cursor.close();
		}
		
		return 0L;
	}
	
	@Override
	public final Cursor queryAllCursor() {
		String securityString = buildInClause("alarm_style", new int[] {0});
		String selection = ("status=0 AND is_enabled=? AND next_alarm_time>? AND " + securityString + " AND security=0");
		String[] selectionArgs = new String[]{"1",
		toStringOrNull(TimeUtils.currentTimeMillis())};
		
		return queryCursorOrdered(ALL_COLUMNS2, selection, selectionArgs, "next_alarm_time ASC");
	}
	
	@Override
	public final Cursor queryCursor(int templateId) {
		String selection = "status=0 AND template_type=?";
		
		return queryCursorOrdered(ALL_COLUMNS2, selection, new String[] {
				toStringOrNull(templateId)
		}, "next_alarm_time ASC");
	}
	
	@Override
	public final Cursor queryEnabledCursor() {
		return queryCursorOrdered(ALL_COLUMNS2, "status=0", null, "next_alarm_time ASC");
	}
	
	@Override
	public final List<Clock> findDue() {
		String selection = "status=? AND is_enabled=? AND alarm_style=? " +
		" AND next_alarm_time<=?";
		String[] selectionArgs = new String[] {
				"0", "1", toStringOrNull(0), toStringOrNull(System.currentTimeMillis())
		};
		
		return queryListWithLimit(ALL_COLUMNS2, selection, selectionArgs, "next_alarm_time ASC");
	}
	
	@Override
	public final Clock findLiveByUid(String uid) {
		String[] selectionArgs = new String[] {
			uid
		};
		
		return (Clock) queryOne(ALL_COLUMNS2, "status=0 AND clock_uid=?", selectionArgs);
	}
	
	@Override
	public final Clock findByUid(String uid) {
		String[] selectionArgs = new String[] {
			uid
		};
		
		return (Clock) queryOne(ALL_COLUMNS2, "clock_uid=?", selectionArgs);
	}
	
	@Override
	public final List<Clock> findByIds(int... ids) {
		String securityString = buildInClause("alarm_style", ids);
		String selection = securityString + " AND status=0";
		
		return queryListWithLimit(ALL_COLUMNS2, selection, null, "next_alarm_time ASC");
	}
	
	@Override
	public final boolean deleteByIds(int... ids) {
		if (ids.length == 0) {
			return true;
		}
		
		StringBuilder selection = new StringBuilder();
		selection.append("template_type=").append(ids[0]);
		for (int i = 1; i < ids.length; i++) {
			selection.append(" OR template_type=").append(ids[i]);
		}
		
		int affected = getDatabase().delete(this.getTableName(), selection.toString(), null);
		if (affected == 0) {
			return false;
		}else {
			// After clocks are hard-deleted, every reminder whose clock_id no longer matches any
			// _id in the clock table is removed, which also cleans up older orphan rows.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT _id FROM ").append(this.getTableName());
			ReminderDao reminderDao = DaoFactory.getReminderDao(this.getContext());
			reminderDao.getDatabase().delete(reminderDao.getTableName(),
					"clock_id NOT IN (" + sql + ")", null);
		}
		
		return true;
	}
	
	@Override
	public final boolean updateBasicValues(Clock clock) {
		boolean result = true;
		ContentValues values = new ContentValues();
		fillBasicValues(clock, values);
		int affectedCount = getDatabase().update(this.getTableName(), values, "_id=?", new String[] {
			toStringOrNull(clock.getId())
		});
		
		if (affectedCount <= 0) {
			result = false;
		}
		
		if (result) {
			clearUpdateTime(clock.getId());
		}
		return result;
	}
	
	/**
	 * One transaction covers all the rows, so either every update is committed or none is.
	 * requestSync runs once after the transaction ends. An empty or null list returns false.
	 */
	public final boolean batchUpdate(List<Clock> clocks) {
		boolean result = false;
		if (clocks != null && !clocks.isEmpty()) {
			String table = getTableName();
			String[] conditions = new String[1];
			ContentValues values = new ContentValues();
			
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				for (Clock clock : clocks) {
					// fillBasicValues clears the shared values object first, so no column from the
					// previous clock is carried over.
					fillBasicValues(clock, values);
					values.put("update_time", 0);
					conditions[0] = toStringOrNull(clock.getId());
					db.update(table, values, "_id=?", conditions);
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
			requestSync();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final List<Clock> queryListOrdered(String[] columns, String selection, String[] selectionArgs,
	                                    String orderBy) {
		return queryListWithLimit(columns, selection, selectionArgs, orderBy);
	}
	
	/**
	 * The lunar fields are added only when they are non-empty, so an empty value leaves the stored
	 * column unchanged instead of clearing it.
	 */
	private static void fillBasicValues(Clock clock, ContentValues values) {
		values.clear();
		values.put("loop_type", clock.getLoopType());
		values.put("loop_gap_value", ClockTimeUtils.joinTimes(clock.getLoopTimes()));
		values.put("alarm_time", clock.getAlarmTime());
		values.put("on_time", clock.getOnTime());
		values.put("next_alarm_time", clock.getNextAlarmTime());
		values.put("end_time", clock.getEndTime());
		if (StringUtils.isNotEmpty(clock.getEndTimeLunar())) {
			values.put("end_time_lunar", clock.getEndTimeLunar());
		}
		if (StringUtils.isNotEmpty(clock.getLunar())) {
			values.put("lunar", clock.getLunar());
		}
	}
	
	/**
	 * When no server time is known (0 or less), every row with template_type 1003 is counted.
	 * Otherwise a row is counted only when its update_time is later than the server time or 0 or
	 * less.
	 */
	public final int countUnsynced() {
		long sysTime = configManager.getServerTime();
		if (sysTime <= 0L) {
			return count("template_type=?", new String[] {
				toStringOrNull(1003)
			});
		} else {
			String selection = "template_type=? AND (update_time>?" + " OR update_time<=0)";
			String[] selectionArgs = new String[] {
					toStringOrNull(1003), toStringOrNull(sysTime)
			};
			return count(selection, selectionArgs);
		}
	}
	
	@Deprecated
	public static void setNeedBackup(Context context, boolean needBackup) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putBoolean("is_need_backup_key", needBackup);
		editor.commit();
	}
	
	/**
	 * Static and given an explicit db, so it can run before this DAO exists. Every row still using
	 * the old path gets the new path and name.
	 */
	public static void updateRingTone(SQLiteDatabase db,
	                                  String oldRingTonePath, String ringTonePath, String ringToneName) {
		ContentValues ringToneValues = new ContentValues();
		ringToneValues.put("ring_tone_name", ringToneName);
		ringToneValues.put("ring_tone_path", ringTonePath);
		
		db.update("clock", ringToneValues, "ring_tone_path=?", new String[] {
			oldRingTonePath
		});
	}
	
	/**
	 * A created time of 0 or less is replaced with the current time. The ringtone columns are
	 * added only when a ringtone is set, so an update with no ringtone keeps those stored values.
	 * last_delay_type is always written as -1.
	 */
	public static ContentValues toContentValues (Clock clock) {
		ContentValues values = new ContentValues();
		
		long createdTime = clock.getCreatedTime();
		if (createdTime > 0) {
			values.put("create_time", createdTime);
		} else {
			values.put("create_time", TimeUtils.currentTimeMillis());
		}
		
		values.put("next_alarm_time", clock.getNextAlarmTime());
		values.put("alarm_time", clock.getAlarmTime());
		values.put("pre_time", clock.getPreTime());
		values.put("template_type", clock.getClockType());
		values.put("is_enabled", clock.isActive() ? 1 : 0);
		values.put("loop_type", clock.getLoopType());
		values.put("loop_gap_value", ClockTimeUtils.joinTimes(clock.getLoopTimes()));
		values.put("note", clock.getLabel());
		values.put("lunar", clock.getLunar());
		values.put("title", clock.getName());
		
		if (clock.getRingtone() != null) {
			Ringtone2 ringtone = clock.getRingtone();
			values.put("is_vibrate", ringtone.isVibrate() ? 1 : 0);
			values.put("is_cresc", ringtone.isCresc() ? 1 : 0);
			values.put("is_silent_ring", ringtone.isSilentRing() ? 1 : 0);
			values.put("duration", ringtone.getDuration());
			values.put("volume_value", ringtone.getVolumeValue());
			values.put("ring_tone_path", ringtone.getRingtonePath());
			values.put("ring_tone_name", ringtone.getRingtoneName());
		}
		
		values.put("icon_path", clock.getNote());
		values.put("delay_time", clock.getNextTime());
		values.put("on_time", clock.getOnTime());
		values.put("last_delay_type", -1);
		values.put("delay_count", clock.getType());
		values.put("loop_size", clock.getLoopGap());
		values.put("is_create_history", clock.isEnabled() ? 1 : 0);
		values.put("end_time", clock.getEndTime());
		values.put("end_time_lunar", clock.getEndTimeLunar());
		values.put("max_delay_count", clock.getSnoozeCount());
		values.put("alarm_style", clock.getVolume());
		//安全闹钟
		values.put("security", clock.isRepeatEnabled() ? 1:0);
		values.put("icon_url", clock.getRepeatDays());
		values.put("clock_uid", clock.getUuid());

		values.put("update_time", clock.getRepeatEndTime());
		values.put("status", clock.getRepeatCount());
		values.put("server_update_time", clock.getLastTriggered());
		values.put("is_hold", clock.isSticky() ? 1 : 0);
		return values;
	}
	
	/**
	 * Starts a TimeUpdateThread for this DAO only when the preferences hold a session id.
	 * Otherwise it does nothing.
	 */
	private void requestSync() {
		AppPreferences pref = AppPreferences.getInstance(getContext());
		if (pref.getSessionId() != null) {
			TimeUpdateThread t = new TimeUpdateThread(this);
			t.start();
		}
	}
	
	/**
	 * Maps columns to Clock and Ringtone2 setters in pairs that mirror toContentValues. The
	 * ringtone's tid is copied from template_type. When queriesNested is true, the clock's
	 * reminders are read with a separate query.
	 */
	public final Clock cursorToClock(Cursor cursor, boolean queriesNested) {
		Clock clock = new Clock();
		clock.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		clock.setCreatedTime(cursor.getLong(cursor.getColumnIndex("create_time")));
		clock.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
		clock.setNextAlarmTime(cursor.getLong(cursor.getColumnIndex("next_alarm_time")));
		clock.setPreTime(cursor.getLong(cursor.getColumnIndex("pre_time")));
		clock.setClockType(cursor.getInt(cursor.getColumnIndex("template_type")));
		clock.setActive(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);
		clock.setLoopTimes(ClockTimeUtils.parseTimeList(cursor.getString(cursor.getColumnIndex("loop_gap_value"))));
		clock.setLoopType(cursor.getInt(cursor.getColumnIndex("loop_type")));
		ClockTimeUtils.getNextTriggerTime(clock);
		clock.setLunar(cursor.getString(cursor.getColumnIndex("lunar")));
		clock.setLabel(cursor.getString(cursor.getColumnIndex("note")));
		clock.setNextTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
		clock.setOnTime(cursor.getLong(cursor.getColumnIndex("on_time")));
		clock.setType(cursor.getInt(cursor.getColumnIndex("delay_count")));
		clock.setRepeatMode(cursor.getInt(cursor.getColumnIndex("last_delay_type")));
		clock.setLoopGap(cursor.getInt(cursor.getColumnIndex("loop_size")));
		clock.setEnabled(cursor.getInt(cursor.getColumnIndex("is_create_history")) == 1);
		clock.setName(cursor.getString(cursor.getColumnIndex("title")));
		clock.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
		clock.setEndTimeLunar(cursor.getString(cursor.getColumnIndex("end_time_lunar")));
		clock.setSnoozeCount(cursor.getInt(cursor.getColumnIndex("max_delay_count")));
		clock.setVolume(cursor.getInt(cursor.getColumnIndex("alarm_style")));
		//安全闹钟
		clock.setRepeatEnabled(cursor.getInt(cursor.getColumnIndex("security")) == 1);
		
		Ringtone2 ringtone = new Ringtone2();
		ringtone.setVibrate(cursor.getInt(cursor.getColumnIndex("is_vibrate")) == 1);
		ringtone.setCresc(cursor.getInt(cursor.getColumnIndex("is_cresc")) == 1);
		ringtone.setSilentRing(cursor.getInt(cursor.getColumnIndex("is_silent_ring")) == 1);
		ringtone.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		
		int volumeIndex = cursor.getColumnIndex("volume_value");
		ringtone.setTid(clock.getClockType());
		ringtone.setVolumeValue(cursor.getInt(volumeIndex));
		ringtone.setRingtonePath(cursor.getString(cursor.getColumnIndex("ring_tone_path")));
		ringtone.setRingtoneName(cursor.getString(cursor.getColumnIndex("ring_tone_name")));
		
		if (queriesNested) {
			clock.setAttachments(DaoFactory.getReminderDao(getContext()).findByClockId(clock.getId()));
		}
		clock.setRingtone(ringtone);
		clock.setRepeatDays(cursor.getString(cursor.getColumnIndex("icon_url")));
		clock.setUuid(cursor.getString(cursor.getColumnIndex("clock_uid")));
		clock.setRepeatEndTime(cursor.getLong(cursor.getColumnIndex("update_time")));
		clock.setRepeatCount(cursor.getInt(cursor.getColumnIndex("status")));
		clock.setLastTriggered(cursor.getLong(cursor.getColumnIndex("server_update_time")));
		clock.setSticky(cursor.getInt(cursor.getColumnIndex("is_hold")) == 1);
		return clock;
	}
}
