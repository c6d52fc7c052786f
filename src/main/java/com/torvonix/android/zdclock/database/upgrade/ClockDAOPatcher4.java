/*
 * Schema step 4 for the clock DAO: adds one INT column, is_create_history, through addColumns. Any
 * exception from that call is logged under the tag ZDClock and swallowed, so the upgrade carries
 * on.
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

public class ClockDAOPatcher4 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 4;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db,
                        Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("is_create_history", "INT");
        try {
            dao.addColumns(db, excludeMap);
        } catch (Exception e) {
            Log.e("ZDClock", e.toString());
        }
    }

}
