/*
 * Version 14 patch that calls createDefaults. That method deletes every usr_data row and reinserts
 * the seed lists for all of its types, so every row present before this step is removed, including
 * the rows copied at version 11.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.UsrDataTable;
import com.torvonix.android.zdclock.model.Download;

public class UsrDataSeedV14Migration implements DatabasePatcher<Download> {

    @Override
    public final int getVersion() {
        return 14;
    }

    @Override
    public final void upgrade(BaseDao<Download> dao, SQLiteDatabase db, Context context) {
        ((UsrDataTable)dao).createDefaults(db);
    }

}
