/*
 * Stores typed text values in extra_info, each row tagged with a type and a clock_id. Rows map to
 * TextEntry objects whose timestamp field carries the clock_id. insertReminder and deleteByClockId
 * write and remove rows. The readers return a single entry, all entries for one clock, a
 * clock_id-to-text map for type 12, or entries grouped by clock_id through an inner join with the
 * clock table. fromCursor is the shared row mapper, so every query must select the type, value and
 * clock_id columns.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.ReminderDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.ClockUidMigrationPatcher35;
import com.torvonix.android.zdclock.model.TextEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于保存额外信息
 */
public class ExtraInfoDao extends BaseDao implements ReminderDao {

    public ExtraInfoDao(Context context) {
        super("extra_info", context, DbSchema.getInstance());

        addUpgrader(ClockUidMigrationPatcher35.class);
    }

    private static TextEntry fromCursor(Cursor cursor) {
        TextEntry reminder = new TextEntry();
        reminder.setType(cursor.getInt(cursor.getColumnIndex("type")));
        reminder.setText(cursor.getString(cursor.getColumnIndex("value")));
        // The clock_id column goes into the timestamp field, and insertReminder writes it back
        // from that same field, so the two stay paired.
        reminder.setTimestamp(cursor.getLong(cursor.getColumnIndex("clock_id")));
        return reminder;
    }

    @Override
    public TextEntry findReminder(SQLiteDatabase db, int type) {
        String sql = "clock_id=? AND type=?";
        // Only rows whose clock_id is 0 match, so this finds an entry of the given type stored
        // under clock_id 0. It queries through the caller's db rather than getDatabase.
        String[] selectionArgs = new String[]{toStringOrNull(0L), toStringOrNull(type)};
        return (TextEntry) queryFirst(db, ALL_COLUMNS, sql, selectionArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, String> columnMap = new HashMap<String, String>();
        columnMap.put("_id", "INTEGER PRIMARY KEY");
        columnMap.put("type", "INT");
        columnMap.put("value", "TEXT");
        columnMap.put("clock_id", "LONG");

        createTable(db, columnMap);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public Map<Long, String> loadNameMap(SQLiteDatabase db) {
        final String sql = "type=?";
        // Only type 12 rows enter the map. If one clock_id has several such rows, the last one
        // read overwrites the earlier ones.
        final String[] selectionArgs = new String[]{toStringOrNull(12)};

        Cursor cursor = db.query(getTableName(), ALL_COLUMNS, sql, selectionArgs,
            null, null, null);

        // Collections.emptyMap is immutable, so callers must not add to the map returned on this
        // path.
        if (cursor == null) {
            return Collections.emptyMap();
        }

        Map<Long, String> map = new HashMap<Long, String>();
        while (cursor.moveToNext()) {
            String text = cursor.getString(cursor.getColumnIndex("value"));
            map.put(cursor.getLong(cursor.getColumnIndex("clock_id")), text);
        }

        cursor.close();
        return map;
    }

    @Override
    public Map<Long, List<TextEntry>> groupByKey(String sql, String[] selectionArgs) {
        // fromCursor reads exactly these three columns, so the projection must include all of
        // them.
        final String columns[] = new String[]{"clock_id", "type", "value"};
        final SQLiteDatabase db = getDatabase();
        // The inner join keeps only extra_info rows whose clock_id matches an existing clock._id,
        // so entries without a clock row are left out. The caller's sql can filter on columns of
        // either table.
        final Cursor cursor = db.query("clock INNER JOIN extra_info ON clock._id=extra_info.clock_id", columns, sql,
            selectionArgs, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }

        final Map<Long, List<TextEntry>> entries = new HashMap<Long, List<TextEntry>>();
        while (cursor.moveToNext()) {
            final TextEntry reminder = fromCursor(cursor);
            final long timestamp = reminder.getTimestamp();
            // Rows are grouped by clock_id in cursor order. For example, rows (5,a), (7,b), (5,c)
            // give {5:[a,c], 7:[b]}.
            List<TextEntry> list = entries.get(timestamp);
            if (list == null) {
                list = new ArrayList<TextEntry>();
                entries.put(timestamp, list);
            }
            list.add(reminder);
        }

        cursor.close();
        return entries;
    }

    @Override
    public void deleteByClockId(long id) {
        final SQLiteDatabase db = getDatabase();
        // Removes every row for that clock, whatever its type.
        db.delete(getTableName(), "clock_id=?",
            new String[]{toStringOrNull(id)});
    }

    @Override
    public boolean insertReminder(TextEntry reminder) {
        boolean result = false;
        // A null reminder returns false without touching the database.
        if (reminder != null) {
            final ContentValues params = new ContentValues();
            params.put("clock_id", reminder.getTimestamp());
            params.put("type", reminder.getType());
            params.put("value", reminder.getText());

            long id = insertValues(params);
            if (id > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public List<TextEntry> findByClockId(long id) {
        final String sql = "clock_id=?";
        final String[] selectionArgs = new String[]{Long.toString(id)};
        // Every returned row has the same clock_id, so this ordering leaves the relative order of
        // the rows to SQLite.
        final String orderBy = "clock_id ASC";
        return queryListOrdered(ALL_COLUMNS, sql, selectionArgs, orderBy);
    }
}
