/*
 * Version 30 patch for the Ringtone2 settings table: it inserts the zero-duration and default
 * templates, then updates the ring tones from the alarm account values.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.util.AccountUtil;

public class RingtoneDefaultsMigration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 30;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        final MediaSettingsTable table = (MediaSettingsTable) dao;
        table.insertZeroDurationTemplate(db);
        table.insertDefaultTemplate(db);

        // The array needs at least two entries. The second is passed twice and the first once to
        // the static updateRingTone, which works on db directly.
        final String[] values = AccountUtil.getAlarmAccount(context);
        MediaSettingsTable.updateRingTone(db, values[1], values[1], values[0]);
    }
}
