/*
 * Adds nine columns to the table of the DAO it is given at schema version 42. Each column is named
 * in a map whose value is the SQL type text handed to addColumns.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;

import java.util.HashMap;
import java.util.Map;

public class CalendarColumnsPatcher42 implements DatabasePatcher<Object> {
    @Override
    public final int getVersion() {
        return 42;
    }

    @Override
    public final void upgrade(BaseDao<Object> dao, SQLiteDatabase db, Context context) {
        // A HashMap keeps no insertion order, so addColumns sees these nine entries in no fixed
        // order.
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("global_id", "LONG");
        excludeMap.put("system_calendar_id", "LONG");
        excludeMap.put("category", "INT");

        // The five extra_ columns are two INT and three TEXT slots.
        excludeMap.put("extra_int1", "INT");
        excludeMap.put("extra_int2", "INT");
        excludeMap.put("extra_text1", "TEXT");
        excludeMap.put("extra_text2", "TEXT");
        excludeMap.put("extra_text3", "TEXT");

        dao.addColumns(db, excludeMap);
    }
}
