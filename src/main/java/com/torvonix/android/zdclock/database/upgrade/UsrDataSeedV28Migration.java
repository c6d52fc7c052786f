/*
 * Reports version 35 and replaces the type 28 rows of usr_data: the delete removes every row of
 * that type, then insertDefaults reinserts the current type 28 list as category 0. The result is
 * one copy of that seed list.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.UsrDataTable;
import com.torvonix.android.zdclock.model.Download;

public class UsrDataSeedV28Migration implements DatabasePatcher<Download> {

    @Override
    public final int getVersion() {
        return 35;
    }

    @Override
    public final void upgrade(BaseDao<Download> dao, SQLiteDatabase db, Context context) {
        db.delete(((UsrDataTable) dao).getTableName(), "type=?", new String[] {UsrDataTable.toStringOrNull(Integer.valueOf(28))});
        ((UsrDataTable) dao).insertDefaults(db, 28);
    }
}
