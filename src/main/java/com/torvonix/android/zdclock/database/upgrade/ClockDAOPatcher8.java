/*
 * Schema step 8 for the clock DAO: adds a TEXT column, ring_tone_name, through addColumns. There
 * is no try block, so any failure ends this step with an exception.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher8 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 8;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {

        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("ring_tone_name", "TEXT");
        dao.addColumns(db, excludeMap);
    }

}
