/*
 * Schema step 40 for the clock DAO: adds server_update_time as LONG and is_hold as INT through
 * addColumns. SyncDAOPatcher40 adds the same pair to the snapshot DAO at that version. Failures
 * are not caught here.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher40 implements DatabasePatcher<Clock> {
    @Override
    public final int getVersion() {
        return 40;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("server_update_time", "LONG");
        excludeMap.put("is_hold", "INT");
        dao.addColumns(db, excludeMap);
    }
}
