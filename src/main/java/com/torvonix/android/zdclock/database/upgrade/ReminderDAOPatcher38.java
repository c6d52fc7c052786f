/*
 * Schema step 38 for the AlarmRecord DAO: adds an INT column, show_type, through addColumns.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;

import java.util.HashMap;
import java.util.Map;

public class ReminderDAOPatcher38 implements DatabasePatcher<AlarmRecord> {

    @Override
    public final int getVersion() {
        return 38;
    }

    @Override
    public final void upgrade(BaseDao<AlarmRecord> dao, SQLiteDatabase db, Context context) {

        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("show_type", "INT");
        // Any exception is dropped without a log entry, and the step still returns normally.
        try {
            dao.addColumns(db, excludeMap);
        } catch (Exception ignored) {
        }
    }

}
