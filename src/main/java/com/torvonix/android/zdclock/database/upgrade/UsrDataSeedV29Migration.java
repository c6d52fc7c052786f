/*
 * Reports version 32 and appends the default rows for usr_data type 29, as category 0, through
 * insertDefaults. Nothing is deleted first, so earlier type 29 rows remain alongside the new ones.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.UsrDataTable;
import com.torvonix.android.zdclock.model.Download;

public class UsrDataSeedV29Migration implements DatabasePatcher<Download> {

    @Override
    public final int getVersion() {
        return 32;
    }

    @Override
    public final void upgrade(BaseDao<Download> dao, SQLiteDatabase db, Context context) {
        ((UsrDataTable) dao).insertDefaults(db, 29);
    }

}
