/*
 * Keeps recommendation rows in recommend_info, keyed in practice by the (clock_uid, show_type)
 * pair. toContentValues and readRow map an AlarmRecord's name, note, time and flag to those
 * columns and back. insertSchedule acts as an upsert: it looks up the pair with findByNameAndType,
 * then either updates the matching rows or inserts a new one.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.ScheduleDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.ReminderDAOPatcher36;
import com.torvonix.android.zdclock.database.upgrade.ReminderDAOPatcher38;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于将推荐信息保存到数据库
 */
public class RecommendDao extends BaseDao implements ScheduleDao {

    public RecommendDao(Context context) {
        super("recommend_info", context, DbSchema.getInstance());

        addUpgrader(ReminderDAOPatcher36.class).addUpgrader(ReminderDAOPatcher38.class);
    }

    private static ContentValues toContentValues(AlarmRecord record) {
        final ContentValues values = new ContentValues();

        // A non-positive time is replaced at write time. For example, a record with time 0 stores
        // TimeUtils.now(), so an update through this mapping also refreshes the stored time.
        if (record.getTime() > 0) {
            values.put("recommend_time", record.getTime());
        } else {
            values.put("recommend_time", TimeUtils.now());
        }

        values.put("clock_uid", record.getName());
        values.put("recommend_str", record.getNote());
        values.put("show_type", record.getFlag());
        return values;
    }

    @Override
    public boolean insertSchedule(AlarmRecord record) {
        boolean result = false;
        if (record != null) {
            // A null name makes findByNameAndType return null, so such records are always
            // inserted, never updated.
            AlarmRecord old = findByNameAndType(record.getName(), record.getFlag());
            if (old != null) {
                result = updateSchedule(record);
            } else {
                // The insert counts as success only when the returned row id is positive.
                long id = super.insertValues(toContentValues(record));
                if (id > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean updateSchedule(AlarmRecord record) {
        if (record == null) {
            return false;
        }

        ContentValues params = toContentValues(record);
        // The update rewrites all four columns on every row matching the pair. It reports success
        // only if exactly one row changed.
        int effectCount = getDatabase().update(
            getTableName(),
            params,
            "clock_uid=? and show_type=?",
            new String[]{toStringOrNull(record.getName()), toStringOrNull(record.getFlag())});
        return effectCount == 1;
    }

    @Override
    public AlarmRecord findByNameAndType(String name, int type) {
        // A null name short-circuits to null without querying, which insertSchedule relies on to
        // choose an insert.
        if (name == null) {
            return null;
        }
        // The name is bound as given and the type is converted to text, so both are compared as
        // bound parameters.
        return (AlarmRecord) queryOne(ALL_COLUMNS,
            "clock_uid=? and show_type=?",
            new String[] {name, toStringOrNull(type) });
    }

    /**
     * This is the inverse of toContentValues: the same four columns map back to name, note, time
     * and flag.
     */
    @Override
    protected Object readRow(Cursor cursor) {
        AlarmRecord record = new AlarmRecord();
        record.setName(cursor.getString(cursor.getColumnIndex("clock_uid")));
        record.setNote(cursor.getString(cursor.getColumnIndex("recommend_str")));
        record.setTime(cursor.getLong(cursor.getColumnIndex("recommend_time")));
        record.setFlag(cursor.getInt(cursor.getColumnIndex("show_type")));
        return record;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Map<String, String> columnMap = new HashMap<String, String>();
        // No key or unique constraint is declared, so one row per pair holds only through
        // insertSchedule's lookup before each insert.
        columnMap.put("clock_uid", "TEXT");
        columnMap.put("recommend_str", "TEXT");
        columnMap.put("recommend_time", "LONG");
        columnMap.put("show_type", "INT");

        createTable(db, columnMap);
    }
}
