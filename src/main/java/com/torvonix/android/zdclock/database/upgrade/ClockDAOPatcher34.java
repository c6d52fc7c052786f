/*
 * Schema step 34 for the clock DAO: passes the TEXT column icon_url to addColumns, the same entry
 * ClockDAOPatcher32 passes at step 32. Any exception is logged under the class name instead of
 * ending the upgrade.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher34 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 34;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("icon_url", "TEXT");
        try {
            dao.addColumns(db, excludeMap);
        } catch (Exception e) {
            Log.e("ClockDAOPatcher34", e.toString());
        }
    }
}
