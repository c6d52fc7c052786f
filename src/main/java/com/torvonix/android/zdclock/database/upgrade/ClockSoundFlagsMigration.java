/*
 * Version 37 patch: it repeats the three template inserts done at version 36, then resets the
 * sound flags and duration of most template rows to the values of a newly built default Ringtone2.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.model.Ringtone2;

public class ClockSoundFlagsMigration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 37;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        MediaSettingsTable table = (MediaSettingsTable) dao;
        table.insertSilentTemplate(db);
        table.insertAlarmTemplates(db);
        table.insertSystemTemplates(db);

        // Only this object's getters feed the update below, and each boolean is stored as 1 or 0.
        Ringtone2 defaultRingtone = new Ringtone2(-1, true, true, -1L, null, null);

        ContentValues values = new ContentValues();
        values.put("is_vibrate", defaultRingtone.isVibrate() ? 1 : 0);
        values.put("is_cresc", defaultRingtone.isCresc() ? 1 : 0);
        values.put("duration", defaultRingtone.getDuration());
        values.put("is_silent_ring", defaultRingtone.isSilentRing() ? 1 : 0);

        // Every template row whose template_type is not one of the three listed types gets these
        // four values, and the list is written straight into the SQL because no where-arguments
        // are passed. A row with NULL template_type is not matched, since NULL NOT IN (...) is
        // never true in SQL.
        db.update(table.getTableName(), values,
                "template_type"
                        + " not in ("
                        + MediaSettingsTable.toStringOrNull(Integer.valueOf(11)) + ","
                        + MediaSettingsTable.toStringOrNull(Integer.valueOf(16)) + ","
                        + MediaSettingsTable.toStringOrNull(Integer.valueOf(22)) + ")",
                null);
    }
}
