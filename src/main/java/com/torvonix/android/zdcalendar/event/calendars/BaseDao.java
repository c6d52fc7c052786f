/*
 * Base for data access objects that query, insert, update and delete rows of one SQLite table,
 * using a database handle fetched once in the constructor. Subclasses supply readRow to turn the
 * current cursor row into a T. queryFirst, readList and their wrappers move the cursor, call
 * readRow, and close every cursor they read. The static inClause helpers build SQL membership
 * conditions to use as where strings.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作SQLiteDatabase类
 */
public abstract class BaseDao<T> {
	protected Context context;

	private String[] columns = ALL_COLUMNS;

	private SQLiteDatabase db;

	private String tableName;
	public final static String[] ALL_COLUMNS = { "*" };

	public BaseDao(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
		db = DbHelper.getDatabase(this.context, DbSchema.getInstance());
	}

	/**
	 * Called with the cursor already on a row; index is that row's zero-based position in the
	 * result. Implementations should read the current row without moving the cursor, since
	 * readList advances it after each call.
	 */
	public abstract T readRow(Cursor cursor, int index);

	private T queryFirst(SQLiteDatabase db, String[] columns, String where,
			String[] whereParams) {
		Cursor result = db.query(tableName, columns, where, whereParams, null,
				null, null);

		try {
			// Only the first row is read, and no rows gives null; the finally block closes the
			// cursor on both paths and also when readRow throws.
			if (result.moveToFirst()) {
				return readRow(result, 0);
			} else {
				return null;
			}
		} finally {
			result.close();
		}
	}

	public static String toStringOrNull(Object value) {
		return value != null ? value.toString() : null;
	}

	private List<T> readList(Cursor cursor, int maxResults) {
		List<T> results = new ArrayList<T>();
		cursor.moveToFirst();

		try {
			int index = 0;

			// Stops at the end of the cursor or after maxResults rows, whichever comes first; an
			// empty cursor counts as after-last at once, so the result is an empty list.
			while (!cursor.isAfterLast() && index < maxResults) {
				results.add(readRow(cursor, index));

				cursor.moveToNext();
				index++;
			}
		} finally {
			cursor.close();
		}

		return results;
	}

	public static String inClause(String field, boolean include, int... values) {
		StringBuilder result = new StringBuilder();
		// inClause("id", true, 3, 7) gives id in (3,7), and with include false gives id not in
		// (3,7); with no values the text is id in ().
		result.append(field).append(include ? " in (" : " not in (");
		boolean first = true;

		for (int value : values) {
			if (!first) {
				result.append(",");
			} else {
				first = false;
			}

			result.append(new Integer(value).toString());
		}

		result.append(")");

		return result.toString();
	}
	
	/**
	 * Each string is quoted with its single quotes doubled, so it's becomes 'it''s'; a null
	 * element goes through String.valueOf and is written as 'null'.
	 */
	public static String inClause(String field, boolean include, String... values) {
		StringBuilder result = new StringBuilder();
		result.append(field).append(include ? " in (" : " not in (");
		boolean first = true;

		for (String value : values) {
			if (!first) {
				result.append(",");
			} else {
				first = false;
			}

			// 单引号需转义,以免破坏SQL语句
			result.append("'" + String.valueOf(value).replace("'", "''") + "'");
		}

		result.append(")");

		return result.toString();
	}
	public static String inClause(String field, int... values) {
		return inClause(field, true, values);
	}
	
	public static String inClause(String field, String... values) {
		return inClause(field, true, values);
	}

	private boolean existsIn(SQLiteDatabase db, String where, String[] whereParams) {
		Cursor result = db.query(tableName, ALL_COLUMNS, where, whereParams, null, null, null);

		try {
			return result != null && result.getCount() > 0;
		} finally {
			if (result != null) {
				result.close();
			}
		}
	}
	
	public final long insert(ContentValues values) {
		return db.insert(tableName, null, values);
	}
	
	/**
	 * Unlike insert and delete, this and deleteWhere act on the table the caller names, not this
	 * DAO's table; deleteWhere passes no bind arguments, so its clause must be complete SQL.
	 */
	public final int update(String tableName, ContentValues values, String where, String[] whereArgs) {
		return db.update(tableName, values, where, whereArgs);
	}
	
	public final int deleteWhere(String tableName, String whereclause) {
		return db.delete(tableName, whereclause, null);
	}
	
	public final int delete(String where, String[] whereArgs) {
		return db.delete(tableName, where, whereArgs);
	}

	/**
	 * Returns an open cursor with no ordering or limit; the caller must close it.
	 */
	protected final Cursor query(String[] columns, String where, String[] whereParams) {
		String orderBy = null;
		// 解析SDK版本号,结果未被使用
		Integer.valueOf(Build.VERSION.SDK).intValue();
		return db.query(tableName, columns, where, whereParams, null, null, orderBy, null);
	}
	
	public final SQLiteDatabase getDatabase() {
		return db;
	}
	
	public final List<T> readAll(Cursor cursor) {
		// Reads every row by using the cursor's own count as the limit, then closes the cursor.
		return readList(cursor, cursor.getCount());
	}

	protected final List<T> queryAll(String where) {
		// A null projection returns all columns; there are no bind arguments, so values must
		// already be in the where text, for example through inClause.
		return readAll(db.query(tableName, null, where, null, null, null, null, null));
	}

	protected final List<T> queryOrdered(String[] columns, String where, String orderBy) {
		return readAll(db.query(tableName, columns, where, null, null, null, orderBy));
	}

	protected final T queryFirst(String[] columns, String where, String[] whereParams) {
		return queryFirst(db, columns, where, whereParams);
	}

	protected final int count(String where, String[] whereParams) {
		String selection = "count(*)";
		// The single result row holds the number of matching rows; with no row the count is 0.
		Cursor result = db.query(tableName, new String[] { selection }, where, whereParams, null, null, null);
		try {
			if (result.moveToFirst()) {
				return result.getInt(0);
			} else {
				return 0;
			}
		} finally {
			result.close();
		}
	}
	
	public final boolean exists(String where, String[] whereParams) {
		return existsIn(db, where, whereParams);
	}

}
