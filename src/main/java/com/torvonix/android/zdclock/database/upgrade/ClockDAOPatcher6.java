/*
 * Schema step 6 for the clock DAO: adds five columns, fills four of them on every row, then
 * rewrites rows by template_type. Each update relies on the columns added first, and the updates
 * run in a fixed order.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class ClockDAOPatcher6 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 6;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {

        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("is_cresc", "INT");
        excludeMap.put("duration", "LONG");
        excludeMap.put("is_silent_ring", "INT");
        excludeMap.put("volume_value", "INT");
        excludeMap.put("title", "TEXT");
        dao.addColumns(db, excludeMap);

        ContentValues values = new ContentValues();
        values.put("volume_value", 80);
        values.put("is_cresc", false);
        // Stored as a long: 60 * 1000L is 60000.
        values.put("duration", 60 * 1000L);
        AppPreferences.getInstance(context);
        // is_silent_ring is stored as the opposite of isSilentMode, so true in the preferences
        // writes false here. getInstance is called first, and its result is not kept.
        values.put("is_silent_ring", !AppPreferences.isSilentMode(context));
        db.update(dao.getTableName(), values, null, null);

        values = new ContentValues();
        values.put("template_type", 21);
        // Rows with template_type 18 become 21 before the next update, which matches only 19, so
        // the two updates touch separate rows.
        db.update(dao.getTableName(), values, "template_type=?", new String[]{Integer.toString(18)});

        values = new ContentValues();
        // Twelve comma-separated values, 0 through 11.
        values.put("loop_gap_value", "0,1,2,3,4,5,6,7,8,9,10,11");
        values.put("loop_type", 0);
        db.update(dao.getTableName(), values, "template_type=?", new String[]{Integer.toString(19)});
    }

}
