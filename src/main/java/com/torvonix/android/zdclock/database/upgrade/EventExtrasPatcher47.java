package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;

import java.util.Collections;

public class EventExtrasPatcher47 implements DatabasePatcher<Object> {

    @Override
    public final int getVersion() {
        return 47;
    }

    /**
     * Version 48 keeps the all-day flag of an event (item_type) in its event_extras row.
     */
    @Override
    public final void upgrade(BaseDao<Object> dao, SQLiteDatabase db, Context context) {
        dao.addColumns(db, Collections.singletonMap("item_type", "INT"));
    }

}
