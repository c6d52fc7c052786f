/*
 * Schema step 25 for the clock DAO: adds one INT column, security, through addColumns. There is no
 * try block, so a failure there propagates to the caller.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher25 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 25;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        // The key is the column name and the value is the SQL type text that addColumns receives.
        excludeMap.put("security", "INT");
        dao.addColumns(db, excludeMap);
    }

}
