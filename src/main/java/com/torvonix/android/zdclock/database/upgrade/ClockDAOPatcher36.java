/*
 * Schema step 36 for the clock DAO: sets max_delay_count by template id in three passes through
 * updateByTemplateIds. It then gives a generated uuid to each stored clock whose uuid is empty.
 * The DAO must be a ClockDao for the cast to succeed.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database.impl.ClockDao;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public class ClockDAOPatcher36 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        ClockDao clockDao = (ClockDao) dao;
        // One ContentValues is reused; each put replaces its only key, so every pass writes just
        // max_delay_count.
        ContentValues cv = new ContentValues();

        // 11, 16设置为5
        cv.put("max_delay_count", 5);
        clockDao.updateByTemplateIds(db, cv, new int[]{11, 16}, true);

        // 28, 2, 1, 26, 9, 10设置为0
        cv.put("max_delay_count", 0);
        clockDao.updateByTemplateIds(db, cv, new int[]{28, 2, 1, 26, 9, 10}, true);

        // 设置为2
        cv.put("max_delay_count", 2);
        // This pass sets the flag to false and uses a list that holds every id of the two earlier
        // passes plus 22.
        clockDao.updateByTemplateIds(db, cv, new int[]{11, 16, 22, 28, 2, 1, 26, 9, 10}, false);

        repairClockTimes(clockDao);
    }

    /**
     * 为没有有效uuid的闹钟生成新的uuid
     */
    private static void repairClockTimes(ClockDao clockDao) {
        // This runs after the three updates and reads all clocks through the DAO, not through db.
        List<Clock> clocks = clockDao.findAll();
        for (Clock clock : clocks) {
            if (!StringUtils.isNotEmpty(clock.getUuid())) {
                clock.setUuid(IdUtil.generateIdWithSuffix());
                clockDao.existsByUid(clock);
            }
        }
    }

}
