/*
 * Version 36 patch for the Ringtone2 settings table: it casts the DAO to MediaSettingsTable and
 * inserts the silent, alarm and system template sets in that order, using the db handle passed to
 * upgrade. The cast throws ClassCastException if a DAO of another class registers this patcher.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.model.Ringtone2;

public class ClockCleanupMigration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        MediaSettingsTable table = (MediaSettingsTable) dao;
        table.insertSilentTemplate(db);
        table.insertAlarmTemplates(db);
        table.insertSystemTemplates(db);
    }
}
