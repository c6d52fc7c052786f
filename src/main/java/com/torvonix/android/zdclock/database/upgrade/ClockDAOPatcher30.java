/*
 * Schema step 30 for clocks: reads the alarm account pair from AccountUtil and hands it to the
 * static ClockDao.updateRingTone on the open database. No columns change.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database.impl.ClockDao;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.AccountUtil;

public class ClockDAOPatcher30 implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 30;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        String[] accountInfo = AccountUtil.getAlarmAccount(context);
        // Index 0 is taken as the account and index 1 as its name; an array shorter than two
        // entries throws here.
        String account = accountInfo[0];
        String accountName = accountInfo[1];
        // accountName fills both of the first two string arguments, and account fills the third.
        ClockDao.updateRingTone(db, accountName, accountName, account);
    }
}
