/*
 * Generic single-table helper built on SQLiteDatabase.query. Every list query hands its Cursor to
 * readRows, which maps each row with the subclass's readRow and closes the cursor. Methods taking
 * an explicit SQLiteDatabase are needed inside onCreate and onUpgrade: there, DbHelper is still
 * opening its handle, and calling getDatabase would re-enter getWritableDatabase. Upgrades run the
 * patcher classes registered through addUpgrader, in the order they were added.
 */
package com.torvonix.android.zdclock.database.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for table classes. Subclasses give the table name and readRow, and may register patchers
 * for onUpgrade. Methods without a database argument use the shared handle from DbHelper.
 */
public abstract class BaseDao<T> implements DbHelper.TableLifecycle {
    /**
     * The "*" projection returns every column, so readRow can look up any column by name.
     */
    public static final String[] ALL_COLUMNS = new String[]{"*"};
    /**
     * A projection of cid alone; any other column looked up by name on such a cursor gets index
     * -1.
     */
    public static final String[] ID_COLUMNS = new String[]{"cid"};
    private String tableName;
    /**
     * Holds patcher classes, not instances. It stays null until the first addUpgrader call, and
     * onUpgrade treats null as having no patches.
     */
    private List<Class<? extends DatabasePatcher<T>>> upgraders;
    protected Context context;
    /**
     * Passed to DbHelper.getDatabase, which uses it only on the call that first opens the handle.
     */
    private SchemaProvider schemaProvider;

    public BaseDao(String tableName, Context context, SchemaProvider schemaProvider) {
        this.context = context;
        this.tableName = tableName;
        this.schemaProvider = schemaProvider;
    }

    /**
     * 得到名字为name列的int类型值
     */
    protected static int getInt(Cursor c, String name) {
        // getColumnIndex returns -1 for a column not in the projection, and reading index -1
        // throws. The same holds for getString and getLong.
        return c.getInt(c.getColumnIndex(name));
    }

    public List<T> findAll() {
        Cursor cursor = getDatabase().query(tableName, ALL_COLUMNS, null, null, null, null, null);
        return toList(cursor);
    }

    public static String toStringOrNull(Object obj) {
        return obj != null ? obj.toString() : null;
    }

    /**
     * On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and an
     * empty list comes back. The limit caps the rows read; toList passes getCount, so every row is
     * read. The cursor is closed even when readRow throws, so callers must not use it afterwards.
     */
    private List<T> readRows(Cursor cursor, int limit) {
        List<T> list = new ArrayList<T>();
        cursor.moveToFirst();
        try {
            int count = 0;
            while (!cursor.isAfterLast() && count < limit) {
                T obj = readRow(cursor);
                list.add(obj);
                cursor.moveToNext();
                count++;
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 得到名字为name列的String类型值
     */
    protected static String getString(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    /**
     * 得到名字为name列的long类型值
     */
    protected static Long getLong(Cursor c, String name) {
        return c.getLong(c.getColumnIndex(name));
    }

    /**
     * Returns the new rowid, or -1 when the insert fails, since SQLiteDatabase.insert logs errors
     * rather than throwing.
     */
    protected final long insertValues(ContentValues values) {
        return getDatabase().insert(tableName, null, values);
    }

    protected final long insertValuesInto(SQLiteDatabase db, ContentValues values) {
        return db.insert(tableName, null, values);
    }

    /**
     * No grouping, ordering or limit, so rows come back in whatever order SQLite yields. The
     * caller owns the returned cursor and must close it.
     */
    protected final Cursor queryCursor(String[] columns, String whereClause, String[] whereArgs) {
        int api = Integer.valueOf(Build.VERSION.SDK);

        return  getDatabase().query(tableName, columns, whereClause, whereArgs, null, null, null, null);

    }

    /**
     * orderBy is an SQL ORDER BY fragment without the keywords, for example "cid DESC". The caller
     * must close the cursor.
     */
    protected final Cursor queryCursorOrdered(String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        int api = Integer.valueOf(Build.VERSION.SDK);
        return getDatabase().query(tableName, columns, whereClause, whereArgs, null, null, orderBy, null);

    }

    /**
     * Appends to the list, so patchers run in the order they were added; adding the same class
     * twice runs it twice. Returns this so calls can be chained.
     */
    public final BaseDao<T> addUpgrader(Class<? extends DatabasePatcher<T>> upgrader) {
        if (upgraders == null) {
            upgraders = new ArrayList<Class<? extends DatabasePatcher<T>>>();
        }
        upgraders.add(upgrader);
        return this;
    }

    protected abstract T readRow(Cursor cursor);

    /**
     * Reads only the first matching row; further matches are ignored, and when nothing matches the
     * result is null. The cursor is closed on every path.
     */
    protected final T queryFirst(SQLiteDatabase db, String[] cols, String whereClause, String[] whereArgs) {
        Cursor cursor = db.query(tableName, cols, whereClause, whereArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readRow(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Builds "CREATE TABLE name(col type,...)" in the map's iteration order, so a LinkedHashMap is
     * needed when column order matters. For example, {cid: "INTEGER PRIMARY KEY", title: "TEXT"}
     * gives "CREATE TABLE t(cid INTEGER PRIMARY KEY,title TEXT)". There is no IF NOT EXISTS, so
     * running it on an existing table throws. An empty map yields "CREATE TABLE t()", which SQLite
     * rejects.
     */
    protected final void createTable(SQLiteDatabase db, Map<String, String> columns) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE " + tableName + "(");
        Object[] keys = columns.keySet().toArray();
        for (Object key : keys) {
            sql.append(key + " " + columns.get(key));
            if (key != keys[keys.length - 1]) {
                sql.append(",");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * True when at least one row matches; a null whereClause tests whether the table has any rows
     * at all.
     */
    protected final boolean exists(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        Cursor cursor = db.query(tableName, ALL_COLUMNS, whereClause, whereArgs, null, null, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * count(*) always yields one row, so the 0 return is reached only if the cursor cannot move to
     * it.
     */
    protected final int count(String whereClause, String[] whereArgs) {
        Cursor cursor = getDatabase().query(tableName, new String[]{"count(*)"},
                whereClause, whereArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    protected final T queryOne(String[] columns, String whereClause, String[] whereArgs) {
        return queryFirst(getDatabase(), columns, whereClause, whereArgs);
    }

    /**
     * Consumes and closes the cursor.
     */
    public final List<T> toList(Cursor cursor) {
        return readRows(cursor, cursor.getCount());
    }

    public final List<T> queryAll(SQLiteDatabase db) {
        Cursor cursor = db.query(tableName, ALL_COLUMNS, null, null, null, null, null);
        return toList(cursor);
    }

    protected List<T> queryListOrdered(String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        Cursor cursor = getDatabase().query(tableName, columns, whereClause, whereArgs, null, null, orderBy);
        return toList(cursor);
    }

    /**
     * Each patcher is a fresh instance made through its no-argument constructor. It runs when
     * oldVersion <= getVersion(): with oldVersion 45, patchers for 45 and 47 run and one for 44 is
     * skipped. A patcher that throws is logged and the rest still run, and its partial changes are
     * not undone here.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
        if (upgraders != null) {
            for (Class<? extends DatabasePatcher<T>> clazz : upgraders) {
                try {
                    DatabasePatcher<T> patcher = clazz.newInstance();
                    if (oldVersion <= patcher.getVersion()){
                        patcher.upgrade(this, db, context);
                    }
                } catch (Exception e) {
                    Log.e("BaseDAO", "onUpdate", e);
                }
            }
        }
    }

    /**
     * Issues one ALTER TABLE ADD per entry, with the column name in backticks, and SQLite appends
     * each column at the end. A column that already exists makes execSQL throw, and any entries
     * already added stay in place.
     */
    public final void addColumns(SQLiteDatabase db, Map<String, String> newColumns) {
        Object[] keys = newColumns.keySet().toArray();
        for (Object key : keys) {
            String sql = "ALTER TABLE " + tableName + " ADD `" + key.toString() + "` " + newColumns.get(key);
            db.execSQL(sql);
        }
    }

    /**
     * The limit passed to query is null, so every matching row is returned, the same as
     * queryListOrdered.
     */
    protected List<T> queryListWithLimit(String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        Cursor cursor = getDatabase().query(tableName, columns, whereClause, whereArgs, null, null, orderBy, null);
        return toList(cursor);
    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    protected final void deleteAll(SQLiteDatabase db) {
        db.delete(tableName, null, null);
    }

    /**
     * No bind arguments are passed, so any values must be written into whereClause itself.
     */
    protected final boolean existsWhere(String whereClause) {
        return exists(getDatabase(), whereClause, null);
    }

    /**
     * The first call opens the shared handle, which can run onCreate or onUpgrade for every
     * registered table before returning.
     */
    public final SQLiteDatabase getDatabase() {
        return DbHelper.getDatabase(context, schemaProvider);
    }

    public final String getTableName() {
        return tableName;
    }

    protected final Context getContext() {
        return context;
    }
}
