/*
 * Version 28 patch for the Ringtone2 settings table: it points the type 22 template at the strike
 * sound currently chosen in the app preferences, saves that template, and then inserts the default
 * template.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.logic.impl.StrikeRepositoryImpl;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.Strike;
import com.torvonix.android.zdclock.prefs.AppPreferences;

public class ReminderDefaultsMigration implements DatabasePatcher<Ringtone2>{

    @Override
    public final int getVersion() {
        return 28;
    }

    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        final MediaSettingsTable table = (MediaSettingsTable) dao;
        // The type 22 template must already exist, because its setters are called below without a
        // null check.
        final Ringtone2 defaultTemplate = table.getTemplateByType(db, 22);

        // The path of the preferred strike package is the key for looking up the Strike whose name
        // and path are copied into the template.
        final Strike currentStrike = StrikeRepositoryImpl.getInstance(context).getStrike(
                AppPreferences.getInstance(context).getStrikePackage().getPath());

        defaultTemplate.setRingtoneName(currentStrike.getName());
        defaultTemplate.setRingtonePath(currentStrike.getPath());
        table.saveTemplate(defaultTemplate);

        table.insertDefaultTemplate(db);
    }
}
