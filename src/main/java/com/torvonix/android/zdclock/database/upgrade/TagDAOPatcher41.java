/*
 * Schema step 41 for the ContentState DAO: adds one LONG column, tag_update_time, through
 * addColumns. There is no try block, so a failure propagates to the caller. AlarmSettingsPatcher41
 * reports the same version for the AdType DAO.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.clock.ContentState;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 数据库升级
 */
public class TagDAOPatcher41 implements DatabasePatcher<ContentState> {

    @Override
    public final int getVersion() {
        return 41;
    }

    @Override
    public final void upgrade(BaseDao<ContentState> dao, SQLiteDatabase db, Context context) {

        Map<String, String> excludeMap = new HashMap<String, String>();
        excludeMap.put("tag_update_time", "LONG");

        dao.addColumns(db, excludeMap);

    }

}
