/*
 * Stores one row of sound settings per template type in the "media_settings" SQLite table and
 * seeds the defaults when the table is first created. onCreate defines the columns and then fills
 * in the seed rows. Most seed rows go through upsertTemplate, which looks for a row with the same
 * template_type and updates it if one exists, or inserts a new row if not. Reads go through
 * getTemplateByType, which returns the first matching row as mapped by readRow. saveTemplate only
 * updates an existing template and never adds one.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.SettingDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.ClockCleanupMigration;
import com.torvonix.android.zdclock.database.upgrade.ClockSoundFlagsMigration;
import com.torvonix.android.zdclock.database.upgrade.ClockTableMigration;
import com.torvonix.android.zdclock.database.upgrade.CreateTableV6Migration;
import com.torvonix.android.zdclock.database.upgrade.RingToneColumnsMigration;
import com.torvonix.android.zdclock.database.upgrade.RingtoneDefaultsMigration;
import com.torvonix.android.zdclock.database.upgrade.ReminderDefaultsMigration;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

public class MediaSettingsTable extends BaseDao implements SettingDao {

    /**
     * The seven migration classes are chained onto the base DAO in the order listed. When and how
     * each one runs is up to BaseDao.
     */
    public MediaSettingsTable(Context context) {
        super("media_settings", context, DbSchema.getInstance());
        addUpgrader(CreateTableV6Migration.class)
            .addUpgrader(RingToneColumnsMigration.class)
            .addUpgrader(ReminderDefaultsMigration.class)
            .addUpgrader(RingtoneDefaultsMigration.class)
            .addUpgrader(ClockTableMigration.class)
            .addUpgrader(ClockCleanupMigration.class)
            .addUpgrader(ClockSoundFlagsMigration.class);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");

        columns.put("duration", "LONG");
        columns.put("is_vibrate", "INT");
        columns.put("is_cresc", "INT");
        columns.put("volume_value", "INT");
        columns.put("is_silent_ring", "INT");
        columns.put("template_type", "INT");
        columns.put("ring_tone_path", "TEXT");
        columns.put("ring_tone_name", "TEXT");
        createTable(db, columns);

        // The table was created just above, so the default setting from getSetting is written with
        // a plain insert and no existence check. The alarm and system groups that follow go
        // through upsert, so calling them again later updates those rows instead of adding
        // duplicates.
        insertSilentTemplate(db);
        insertTemplate(db, getSetting());

        insertAlarmTemplates(db);
        insertSystemTemplates(db);
    }

    /**
     * A single Ringtone2 is reused and only its tid changes between upserts, so types 1, 2, 26, 9
     * and 10 all get the same settings as the first row written. Each insert also stores the new
     * row id on this shared object, so afterwards it holds the id of the last row inserted.
     */
    public final void insertSystemTemplates(SQLiteDatabase db) {
        String[] names = AccountUtil.getWakeUpAccount(getContext());
        Ringtone2 ringtone = new Ringtone2(24 + 4, true, true, -1, names[0], names[1]);
        upsertTemplate(db, ringtone);
        ringtone.setTid(1);
        upsertTemplate(db, ringtone);
        ringtone.setTid(2);
        upsertTemplate(db, ringtone);
        ringtone.setTid(26);
        upsertTemplate(db, ringtone);
        ringtone.setTid(9);
        upsertTemplate(db, ringtone);
        ringtone.setTid(10);
        upsertTemplate(db, ringtone);
    }

    /**
     * Uses the same reuse pattern as insertSystemTemplates: the first upsert writes the
     * constructor's row, and the second copies the same settings under type 16.
     */
    public final void insertAlarmTemplates(SQLiteDatabase db) {
        String[] names = AccountUtil.getDrinkAccount(getContext());
        Ringtone2 ringtone = new Ringtone2(11, true, true, 0, names[0], names[1]);
        upsertTemplate(db, ringtone);
        ringtone.setTid(16);
        upsertTemplate(db, ringtone);
    }

    /**
     * Upserting means this overwrites any existing row of the same type, including one written by
     * insertSystemTemplates.
     */
    public final void insertDefaultTemplate(SQLiteDatabase db) {
        String[] names = AccountUtil.getWakeUpAccount(getContext());
        upsertTemplate(db, new Ringtone2(24 + 4, false, false, -1,
                names[0], names[1]));
    }

    /**
     * Like its siblings, this reads a name array from AccountUtil and passes elements 0 and 1 to
     * the constructor, so the array must have at least two entries.
     */
    public final void insertSilentTemplate(SQLiteDatabase db) {
        String[] names = AccountUtil.getAlarmAccount(getContext());
        upsertTemplate(db, new Ringtone2(-1, true, true, -1, names[0], names[1]));
    }

    public final void insertZeroDurationTemplate(SQLiteDatabase db) {
        String[] names = AccountUtil.getDrinkAccount(getContext());
        upsertTemplate(db, new Ringtone2(11, true, true, 0, names[0], names[1]));
    }

    public final void insertOneMinuteTemplate(SQLiteDatabase db) {
        String[] names = AccountUtil.getAlarmAccount(getContext());
        upsertTemplate(db, new Ringtone2(24 + 5, false, true, 60 * 1000, names[0], names[1]));
    }

    /**
     * Changes every row whose path equals oldPath, across all template types at once. The method
     * is static and takes no instance, so the table name is written literally instead of coming
     * from getTableName.
     */
    public static void updateRingTone(SQLiteDatabase db, String oldPath, String newPath, String newName) {
        ContentValues values = new ContentValues();
        values.put("ring_tone_name", newName);
        values.put("ring_tone_path", newPath);
        db.update("media_settings", values, "ring_tone_path=?", new String[]{oldPath});
    }

    /**
     * Returns only the first row whose template_type matches, cast to Ringtone2 as built by
     * readRow.
     */
    public final Ringtone2 getTemplateByType(SQLiteDatabase db, int type) {
        return (Ringtone2) queryFirst(db, ALL_COLUMNS, "template_type=?", new String[]{toStringOrNull(type)});
    }

    /**
     * template_type is left out of the values because it is the WHERE key: the row is found by it
     * and never changed. A null ringTone returns false without touching the database.
     */
    private boolean updateTemplate(SQLiteDatabase db, Ringtone2 ringTone) {
        boolean result = false;
        if (ringTone != null) {
            ContentValues values = new ContentValues();
            values.put("is_vibrate", ringTone.isVibrate() ? 1 : 0);
            values.put("is_cresc", ringTone.isCresc() ? 1 : 0);
            values.put("is_silent_ring", ringTone.isSilentRing() ? 1 : 0);
            values.put("duration", ringTone.getDuration());
            values.put("volume_value", ringTone.getVolumeValue());

            values.put("ring_tone_path", ringTone.getRingtonePath());
            values.put("ring_tone_name", ringTone.getRingtoneName());
            // Returns true when at least one row matched. If no row has this template type, it
            // returns false and nothing is written.
            result = 1 <= db.update(
                    getTableName(),
                    values,
                    "template_type=?",
                    new String[]{toStringOrNull(ringTone.getTid())});
        }
        return result;
    }

    /**
     * _id is not supplied, so SQLite assigns it. Only an id greater than 0 counts as success, and
     * only then is that id copied back onto the passed object.
     */
    private boolean insertTemplate(SQLiteDatabase db, Ringtone2 ringTone) {
        boolean result = false;
        if (ringTone != null) {
            ContentValues values = new ContentValues();
            values.put("is_vibrate", ringTone.isVibrate() ? 1 : 0);
            values.put("is_cresc", ringTone.isCresc() ? 1 : 0);
            values.put("is_silent_ring", ringTone.isSilentRing() ? 1 : 0);
            values.put("duration", ringTone.getDuration());
            values.put("template_type", ringTone.getTid());
            values.put("volume_value", ringTone.getVolumeValue());

            values.put("ring_tone_path", ringTone.getRingtonePath());
            values.put("ring_tone_name", ringTone.getRingtoneName());
            long id = insertValuesInto(db, values);
            result = id > 0;
            if (result) {
                ringTone.setRingtoneId(id);
            }
        }
        return result;
    }

    /**
     * ringtone must be non-null, because getTid is called on it before any check. For a null, the
     * null guards in updateTemplate and insertTemplate are never reached.
     */
    private void upsertTemplate(SQLiteDatabase db, Ringtone2 ringtone) {
        if (exists(db, "template_type=?", new String[]{toStringOrNull(ringtone.getTid())})) {
            updateTemplate(db, ringtone);
        } else {
            insertTemplate(db, ringtone);
        }
    }

    /**
     * Runs against the instance's own database. It cannot create a missing template, so it returns
     * false for a type that was never seeded.
     */
    public final boolean saveTemplate(Ringtone2 ringTone) {
        return updateTemplate(getDatabase(), ringTone);
    }

    @Override
    public final Ringtone2 getSetting() {
        Ringtone2 ringTone = new Ringtone2();

        ringTone.setTid(22);
        ringTone.setDuration(-1L);
        ringTone.setVolumeValue(50);
        ringTone.setCresc(false);
        ringTone.setSilentRing(false);
        ringTone.setVibrate(false);

        ringTone.setRingtonePath(AccountUtil.getDefaultAccount(getContext()));
        return ringTone;
    }

    @Override
    protected final Object readRow(Cursor cursor) {
        Ringtone2 ringtone = new Ringtone2();
        ringtone.setRingtoneId(cursor.getLong(cursor.getColumnIndex("_id")));
        ringtone.setTid(cursor.getInt(cursor.getColumnIndex("template_type")));
        // Flags were stored as 1 or 0, and only a stored 1 reads back as true. Any other integer,
        // including NULL read as 0, becomes false.
        ringtone.setCresc(cursor.getInt(cursor.getColumnIndex("is_cresc")) == 1);
        ringtone.setSilentRing(cursor.getInt(cursor.getColumnIndex("is_silent_ring")) == 1);
        ringtone.setVibrate(cursor.getInt(cursor.getColumnIndex("is_vibrate")) == 1);
        ringtone.setVolumeValue(cursor.getInt(cursor.getColumnIndex("volume_value")));
        ringtone.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));

        ringtone.setRingtonePath(cursor.getString(cursor.getColumnIndex("ring_tone_path")));
        ringtone.setRingtoneName(cursor.getString(cursor.getColumnIndex("ring_tone_name")));
        return ringtone;
    }

    @Override
    public final Ringtone2 getSettingById(int tid) {
        return getTemplateByType(getDatabase(), tid);
    }

}
