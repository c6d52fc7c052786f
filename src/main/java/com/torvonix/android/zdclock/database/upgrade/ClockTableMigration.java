/*
 * Version 31 patch for the Ringtone2 settings table: it casts the DAO to MediaSettingsTable and
 * inserts the one-minute template on the upgrade's db handle, and does nothing else.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.model.Ringtone2;

public class ClockTableMigration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 31;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        ((MediaSettingsTable)dao).insertOneMinuteTemplate(db);
    }
}
