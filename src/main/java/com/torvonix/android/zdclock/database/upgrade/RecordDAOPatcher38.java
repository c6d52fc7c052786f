/*
 * Schema step 38 for the ReminderSettings DAO: the upgrade is a single onCreate call on the given
 * database, with no columns added and no rows read or written here.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.ReminderSettings;

public class RecordDAOPatcher38 implements DatabasePatcher<ReminderSettings> {

    @Override
    public final int getVersion() {
        return 38;
    }

    @Override
    public final void upgrade(BaseDao<ReminderSettings> dao, SQLiteDatabase db, Context context) {
        // Version 38 only calls onCreate for this DAO; SyncDAOPatcher38 and ReminderDAOPatcher38
        // share the version.
        dao.onCreate(db);
    }

}
