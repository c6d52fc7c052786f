/*
 * Schema step 32 for the clock DAO: adds a TEXT column, icon_url, through addColumns.
 * ClockDAOPatcher34 passes the same column again at step 34, there inside a try block.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher32 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 32;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("icon_url", "TEXT");
        dao.addColumns(db, excludeMap);
    }
}
