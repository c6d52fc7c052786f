/*
 * Schema step 40 for the snapshot DAO: adds server_update_time as LONG and is_hold as INT through
 * addColumns, the same pair ClockDAOPatcher40 adds to the clock DAO. An exception from addColumns
 * propagates.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.ClockSnapshot;

import java.util.HashMap;
import java.util.Map;

public class SyncDAOPatcher40 implements DatabasePatcher<ClockSnapshot> {
    @Override
    public final int getVersion() {
        return 40;
    }

    @Override
    public final void upgrade(BaseDao<ClockSnapshot> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("server_update_time", "LONG");
        excludeMap.put("is_hold", "INT");
        dao.addColumns(db, excludeMap);
    }
}
