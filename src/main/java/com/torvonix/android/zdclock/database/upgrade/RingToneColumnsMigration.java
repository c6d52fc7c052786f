/*
 * Version 7 patch for the Ringtone2 table: it adds two TEXT columns, ring_tone_path and
 * ring_tone_name, through the DAO's addColumns. Both columns are passed in one map, so addColumns
 * receives them in a single call.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Ringtone2;

import java.util.HashMap;
import java.util.Map;

public class RingToneColumnsMigration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 7;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        final Map<String, String> fields = new HashMap<String, String>();
        fields.put("ring_tone_path", "TEXT");
        fields.put("ring_tone_name", "TEXT");

        dao.addColumns(db, fields);
    }
}
