/*
 * Defines the event_extras table and registers three upgraders for it. Each row holds extra data
 * for one event, keyed by its own id and tied to the event through event_id and event_type. The
 * row also carries account and calendar identifiers, origin and sync fields, and generic text and
 * integer slots. readRow maps every row to an empty Object, so no column values are read through
 * this class.
 */
package com.torvonix.android.zdclock.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.database.upgrade.CalendarColumnsPatcher42;
import com.torvonix.android.zdclock.database.upgrade.EventExtrasPatcher42;
import com.torvonix.android.zdclock.database.upgrade.EventExtrasPatcher47;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储 event 的附加信息
 */
public class EventExtrasDao extends BaseDao<Object> implements GenericDao<Object> {

    public EventExtrasDao(Context context) {
        super("event_extras", context, DbSchema.getInstance());

        addUpgrader(EventExtrasPatcher42.class);
        addUpgrader(CalendarColumnsPatcher42.class);
        addUpgrader(EventExtrasPatcher47.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, String> columnMap = new HashMap<String, String>();
        // As INTEGER PRIMARY KEY, id aliases SQLite's rowid and is assigned automatically when an
        // insert leaves it out.
        columnMap.put("id", "INTEGER PRIMARY KEY");
        columnMap.put("event_type", "INT");
        // LONG columns get NUMERIC affinity in SQLite, which keeps whole-number ids and times as
        // integers.
        columnMap.put("event_id", "LONG");

        columnMap.put("calendar_uid", "TEXT");
        columnMap.put("account_type", "TEXT");
        columnMap.put("account_name", "TEXT");

        columnMap.put("start_time", "LONG");
        /**
         * 在来源中的原始ID
         */
        columnMap.put("id_in_origin", "TEXT");
        /**
         * 事件来源
         */
        columnMap.put("event_origin", "TEXT");
        // The sync_data slots, and the extra_text and extra_int columns below, have no fixed
        // meaning in the schema; the code that writes them decides what they hold.
        columnMap.put("sync_data1", "TEXT");
        columnMap.put("sync_data2", "TEXT");
        columnMap.put("sync_data3", "TEXT");
        columnMap.put("sync_data4", "TEXT");

        columnMap.put("global_id", "LONG");
        columnMap.put("system_calendar_id", "LONG");

        /**
         * 事件的类型
         */
        columnMap.put("category", "INT");

        columnMap.put("extra_text1", "TEXT");
        columnMap.put("extra_text2", "TEXT");
        columnMap.put("extra_text3", "TEXT");

        columnMap.put("extra_int1", "INT");
        columnMap.put("extra_int2", "INT");
        columnMap.put("item_type", "INT"); // 1: an all-day event (Event.allDay)

        createTable(db, columnMap);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        // Rows are not mapped; each becomes a new empty Object.
        return new Object();
    }
}
