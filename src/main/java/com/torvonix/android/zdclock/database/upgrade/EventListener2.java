package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Third-party calendars and the server sync columns of the calendars table. A table created by
 * CalendarListener in the same upgrade already has them; each column is added on its own.
 */
public class EventListener2 implements DatabasePatcher<Object> {
    @Override
    public final int getVersion() {
        return 46;
    }

    @Override
    public final void upgrade(BaseDao<Object> dao, SQLiteDatabase db, Context context) {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put("third_party_calendars", "TEXT");
        columns.put("server_id", "LONG");
        columns.put("last_server_data", "TEXT");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            Map<String, String> one = new LinkedHashMap<String, String>();
            one.put(column.getKey(), column.getValue());
            try {
                dao.addColumns(db, one);
            } catch (Exception e) {
                Log.i("ZDClock", "calendars." + column.getKey() + " already there");
            }
        }
    }
}
