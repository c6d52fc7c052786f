/*
 * Schema step 24 for the clock DAO: adds four columns through addColumns, then calls createTable
 * on the same DAO, so the column work always runs first.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.ClockDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher24 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 24;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("end_time", "LONG");
        // The type text can carry a clause; "INT default 0" gives max_delay_count a default of 0,
        // and it is the only one of the four with one.
        excludeMap.put("max_delay_count", "INT default 0");
        excludeMap.put("end_time_lunar", "TEXT");
        excludeMap.put("alarm_style", "INT");
        dao.addColumns(db, excludeMap);

        // The cast needs the DAO passed in to be a ClockDao; any other BaseDao throws
        // ClassCastException here, after the columns are already added.
        ClockDao clockDao = (ClockDao) dao;
        clockDao.createTable(db);
    }

}
