package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.clock.AdType;

/**
 * 描述: 数据库升级
 */
public class AlarmSettingsPatcher41 implements DatabasePatcher<AdType> {

    @Override
    public final int getVersion() {
        return 41;
    }

    @Override
    public final void upgrade(BaseDao<AdType> dao, SQLiteDatabase db, Context context) {

        // For version 41 the AdType DAO only gets onCreate; TagDAOPatcher41 shares this version
        // number.
        dao.onCreate(db);
    }

}
