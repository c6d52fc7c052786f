/*
 * Defines the schema of the calendars table and registers two upgraders for it, leaving all table
 * access to BaseDao. Rows are not mapped to objects: readRow turns every row into a fresh empty
 * Object, so queries through this class yield no column values.
 */
package com.torvonix.android.zdclock.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.database.upgrade.CalendarListener;
import com.torvonix.android.zdclock.database.upgrade.EventListener2;

import java.util.HashMap;
import java.util.Map;

public class CalendarDao extends BaseDao<Object> implements GenericDao<Object> {

    public CalendarDao(Context context) {
        super("calendars", context, DbSchema.getInstance());

        addUpgrader(CalendarListener.class);
        addUpgrader(EventListener2.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Map<String, String> columnMap = new HashMap<String, String>();
        // calendar_id is the only key column. As INTEGER PRIMARY KEY in SQLite it aliases the
        // rowid, so an insert that omits it gets an id assigned.
        columnMap.put("calendar_id", "INTEGER PRIMARY KEY");
        columnMap.put("calendar_uid", "TEXT");
        columnMap.put("calendar_status", "INT");
        // LONG is not a SQLite type keyword and gets NUMERIC affinity, which still stores
        // whole-number timestamps as integers.
        columnMap.put("update_time", "LONG");
        columnMap.put("create_time", "LONG");
        columnMap.put("calendar_color", "INT");
        columnMap.put("show_lunar", "INT");
        columnMap.put("show_festival", "INT");
        columnMap.put("show_workday", "INT");
        columnMap.put("calendar_type", "INT");
        columnMap.put("calendar_category", "INT");
        columnMap.put("calendar_order", "LONG");
        columnMap.put("calendar_name", "TEXT");
        columnMap.put("calendar_origin", "TEXT");
        columnMap.put("icon_url", "TEXT");
        columnMap.put("bg_url", "TEXT");
        columnMap.put("calendar_description", "TEXT");

        // calendar_setting and third_party_calendars hold structured data as plain TEXT, so their
        // format is set entirely by whatever code writes them.
        columnMap.put("calendar_setting", "TEXT");
        // 第三方日历列表
        columnMap.put("third_party_calendars", "TEXT");

        columnMap.put("server_id", "LONG");
        columnMap.put("last_server_data", "TEXT");

        createTable(db, columnMap);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        // Each row becomes a new empty Object, so a query's result carries only the number of
        // matching rows.
        return new Object();
    }
}
