/*
 * Stores holiday-style rows in compensatory_info: year, type, name, status, a date list and a
 * start and end date. fromCursor reads each row back into a ReminderSettings, and both readRow and
 * queryListWithLimit go through it. onCreate defines the exact column names fromCursor looks up.
 * No write method appears here. queryListWithLimit runs a plain query and copies out the matching
 * rows.
 */
package com.torvonix.android.zdclock.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.MarkerDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.RecordDAOPatcher38;
import com.torvonix.android.zdclock.model.ReminderSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompensatoryDao extends BaseDao implements MarkerDao {

    public CompensatoryDao(Context context) {
        super("compensatory_info", context, DbSchema.getInstance());

        addUpgrader(RecordDAOPatcher38.class);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Columns land in setters with different names: year to volume, notify_time to alarm id, type
     * to hour, hid to minute, status to repeat type. These names must match onCreate, because
     * getColumnIndex returns -1 for a missing column.
     */
    private static ReminderSettings fromCursor(Cursor cursor) {
        ReminderSettings item = new ReminderSettings();
        item.setVolume(cursor.getInt(cursor.getColumnIndex("year")));
        item.setAlarmId(cursor.getLong(cursor.getColumnIndex("notify_time")));
        item.parseIds(cursor.getString(cursor.getColumnIndex("action_date_list")));
        item.setHour(cursor.getInt(cursor.getColumnIndex("type")));
        item.setMinute(cursor.getInt(cursor.getColumnIndex("hid")));
        item.setLabel(cursor.getString(cursor.getColumnIndex("holiday_name")));
        item.setRepeatType(cursor.getInt(cursor.getColumnIndex("status")));
        item.setStartTime(cursor.getLong(cursor.getColumnIndex("start_date")));
        item.setEndTime(cursor.getLong(cursor.getColumnIndex("end_date")));
        return item;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Map<String, String> columnMap = new HashMap<String, String>();
        // No primary key is declared, so rows are identified only by SQLite's implicit rowid.
        columnMap.put("year", "INT");
        columnMap.put("notify_time", "LONG");
        columnMap.put("action_date_list", "TEXT");
        columnMap.put("type", "INT");
        columnMap.put("holiday_name", "TEXT");
        columnMap.put("hid", "INT");
        columnMap.put("status", "INT");
        columnMap.put("start_date", "LONG");
        columnMap.put("end_date", "LONG");

        createTable(db, columnMap);
    }

    @Override
    public List<ReminderSettings> queryListWithLimit(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        final SQLiteDatabase db = getDatabase();

        // The limit argument is null, so every matching row comes back; any cap has to come from
        // the selection.
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, orderBy, null);

        final List<ReminderSettings> records = new ArrayList<ReminderSettings>();
        // On an empty result, moveToFirst returns false and isAfterLast is already true, so the
        // loop body never runs and an empty list is returned.
        cursor.moveToFirst();
        int current = 0;
        // limit equals the row count, so the counter reaches limit on the same step that
        // isAfterLast becomes true. For example, with 3 rows both conditions end the loop after
        // the third row.
        int limit = cursor.getCount();
        try {
            while (!cursor.isAfterLast() && current < limit) {
                ReminderSettings record = fromCursor(cursor);
                records.add(record);
                cursor.moveToNext();
                current++;
            }
        } finally {
            // Closing in finally releases the cursor even if fromCursor throws partway through.
            cursor.close();
        }
        return records;
    }
}
