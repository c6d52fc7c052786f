/*
 * Schema step 33 for the clock DAO: adds clock_uid, update_time and status, then writes 0 into
 * status and update_time for every existing row. The column step runs outside the try block, so
 * its failure propagates, while a failure in either update is only logged.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database.impl.ClockDao;
import com.torvonix.android.zdclock.model.Clock;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher33 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 33;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        Map<String, String> excludeMap = new HashMap<String, String>();
        // clock_uid gets no value here; ClockUidMigrationPatcher35 writes it for the clocks it
        // finds at step 35.
        excludeMap.put("clock_uid", "TEXT");
        excludeMap.put("update_time", "LONG");
        excludeMap.put("status", "INT");
        dao.addColumns(db, excludeMap);

        //初始化status和update_time
        ClockDao clockDao = (ClockDao) dao;
        // Both updates have a null where clause, so each touches every row; if the first throws,
        // the second is skipped.
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", 0);
            db.update(clockDao.getTableName(), cv, null, null);

            cv = new ContentValues();
            cv.put("update_time", 0);
            db.update(clockDao.getTableName(), cv, null, null);
        } catch (Exception e) {
            Log.e("ClockDAOPatcher33", e.toString());
        }
    }
}
