/*
 * Stores snapshots of alarm clocks in the history_clock table, one row per snapshot, flattening
 * the snapshot's own fields, its Clock and that clock's Ringtone2 into columns. insertNote writes
 * a snapshot and readRow rebuilds one from the current cursor row. Both use the column names
 * declared in onCreate, so renaming a column means changing all three places. Several columns
 * carry a Clock field other than the one their name suggests; for example, icon_path holds the
 * note and title holds the name.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.NoteDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.SyncDAOPatcher38;
import com.torvonix.android.zdclock.database.upgrade.SyncDAOPatcher40;
import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.ClockSnapshot;
import com.torvonix.android.zdclock.model.Ringtone2;

import java.util.HashMap;
import java.util.Map;

public class HistoryClockTable extends BaseDao implements NoteDao {

    /**
     * This field is not final, so the constructor uses whatever value it holds when the object is
     * built.
     */
    public static String TABLE_NAME = "history_clock";

    public HistoryClockTable(Context context) {
        super(TABLE_NAME, context, DbSchema.getInstance());
        // Registers two schema upgraders on this DAO. addUpgrader returns an object that accepts
        // the next call, which is what lets the calls chain.
        this.addUpgrader(SyncDAOPatcher38.class).addUpgrader(SyncDAOPatcher40.class);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A HashMap fixes no column order, so readRow looks up every column by name rather than by
        // position.
        Map<String, String> columns = new HashMap<String, String>();
        // INTEGER PRIMARY KEY makes this column SQLite's row id. insertNote leaves it out and
        // SQLite assigns the next id, so every successful insert adds a new row.
        columns.put("histroy_clock_id", "INTEGER PRIMARY KEY");
        columns.put("histroy_clock_create_time", "LONG");
        columns.put("histroy_clock_background_img_url", "TEXT");

        columns.put("create_time", "LONG");
        columns.put("alarm_time", "LONG");
        columns.put("next_alarm_time", "LONG");
        columns.put("pre_time", "LONG");
        columns.put("template_type", "INT");
        columns.put("is_enabled", "INT");
        columns.put("loop_type", "INT");
        // The column is declared INT, yet insertNote stores the string from
        // ClockTimeUtils.joinTimes here and readRow reads it back with getString.
        columns.put("loop_gap_value", "INT");
        columns.put("note", "TEXT");
        columns.put("lunar", "TEXT");
        columns.put("is_vibrate", "INT");
        columns.put("ring_tone_path", "TEXT");
        columns.put("ring_tone_name", "TEXT");
        columns.put("icon_path", "TEXT");
        columns.put("delay_time", "LONG");
        columns.put("on_time", "LONG");
        columns.put("delay_count", "INT");
        columns.put("last_delay_type", "INT");
        columns.put("loop_size", "INT");
        columns.put("is_create_history", "INT");
        columns.put("is_cresc", "INT");
        columns.put("duration", "LONG");
        columns.put("is_silent_ring", "INT");
        columns.put("volume_value", "INT");
        columns.put("title", "TEXT");
        columns.put("end_time", "LONG");
        columns.put("end_time_lunar", "TEXT");
        columns.put("max_delay_count", "INT");
        columns.put("alarm_style", "INT");
        columns.put("security", "INT");
        columns.put("icon_url", "TEXT");
        columns.put("clock_uid", "TEXT");
        columns.put("update_time", "LONG");
        columns.put("status", "INT");
        columns.put("server_update_time", "LONG");
        columns.put("is_hold", "INT");
        super.createTable(db, columns);
    }

    @Override
    protected final Object readRow(Cursor cursor) {
        ClockSnapshot clockSnapshot = ClockSnapshot.create();
        clockSnapshot.setSnapshotId(getLong(cursor, "histroy_clock_id"));
        clockSnapshot.setSavedTime(getLong(cursor, "histroy_clock_create_time"));
        // The same background-image column feeds both the snapshot summary and the clock's text
        // attachment added just below.
        clockSnapshot.setSummary(getString(cursor, "histroy_clock_background_img_url"));
        Clock clock = new Clock();
        clockSnapshot.setClock(clock);
        clock.addTextAttachment(getString(cursor, "histroy_clock_background_img_url"));

        Ringtone2 ringtone = new Ringtone2();
        // Booleans are stored as 1 or 0, and any value other than 1 reads as false; for example, a
        // stored 2 gives false.
        ringtone.setVibrate(getInt(cursor, "is_vibrate") == 1);
        ringtone.setCresc(getInt(cursor, "is_cresc") == 1);
        ringtone.setSilentRing(getInt(cursor, "is_silent_ring") == 1);
        ringtone.setDuration(getLong(cursor, "duration"));
        ringtone.setVolumeValue(getInt(cursor, "volume_value"));
        ringtone.setRingtonePath(getString(cursor, "ring_tone_path"));
        ringtone.setRingtoneName(getString(cursor, "ring_tone_name"));
        clock.setRingtone(ringtone);

        clock.setCreatedTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        clock.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
        clock.setNextAlarmTime(cursor.getLong(cursor.getColumnIndex("next_alarm_time")));
        clock.setPreTime(cursor.getLong(cursor.getColumnIndex("pre_time")));
        clock.setClockType(cursor.getInt(cursor.getColumnIndex("template_type")));
        clock.setActive(cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1);
        // The loop times are kept as a single string and split back into a list by parseTimeList,
        // the counterpart of the joinTimes call in insertNote.
        clock.setLoopTimes(ClockTimeUtils.parseTimeList(cursor.getString(cursor.getColumnIndex("loop_gap_value"))));
        clock.setLoopType(cursor.getInt(cursor.getColumnIndex("loop_type")));
        // Called once the alarm time, loop times and loop type are in place and before the fields
        // below are filled in; any return value is discarded.
        ClockTimeUtils.getNextTriggerTime(clock);
        clock.setLunar(cursor.getString(cursor.getColumnIndex("lunar")));
        clock.setLabel(cursor.getString(cursor.getColumnIndex("note")));
        clock.setNote(cursor.getString(cursor.getColumnIndex("icon_path")));
        clock.setNextTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
        clock.setOnTime(cursor.getLong(cursor.getColumnIndex("on_time")));
        clock.setType(cursor.getInt(cursor.getColumnIndex("delay_count")));
        // last_delay_type becomes the repeat mode. Rows written by insertNote always hold -1 here.
        clock.setRepeatMode(cursor.getInt(cursor.getColumnIndex("last_delay_type")));
        clock.setLoopGap(cursor.getInt(cursor.getColumnIndex("loop_size")));
        clock.setEnabled(cursor.getInt(cursor.getColumnIndex("is_create_history")) == 1);
        clock.setName(cursor.getString(cursor.getColumnIndex("title")));
        clock.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        clock.setEndTimeLunar(cursor.getString(cursor.getColumnIndex("end_time_lunar")));
        clock.setSnoozeCount(cursor.getInt(cursor.getColumnIndex("max_delay_count")));
        clock.setVolume(cursor.getInt(cursor.getColumnIndex("alarm_style")));
        clock.setRepeatEnabled(cursor.getInt(cursor.getColumnIndex("security")) == 1);
        clock.setRepeatDays(cursor.getString(cursor.getColumnIndex("icon_url")));
        clock.setUuid(cursor.getString(cursor.getColumnIndex("clock_uid")));
        // update_time, status and server_update_time are mapped to the repeat end time, repeat
        // count and last trigger time.
        clock.setRepeatEndTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        clock.setRepeatCount(cursor.getInt(cursor.getColumnIndex("status")));
        clock.setLastTriggered(cursor.getLong(cursor.getColumnIndex("server_update_time")));
        clock.setSticky(cursor.getInt(cursor.getColumnIndex("is_hold")) == 1);

        return clockSnapshot;
    }

    /**
     * Flattens the snapshot into one new row and returns true only when insertValues gives a
     * positive result. The id column is never set, so storing the same snapshot twice yields two
     * rows.
     */
    @Override
    public final boolean insertNote(ClockSnapshot clockSnapshot) {
        ContentValues cv = new ContentValues();
        cv.put("histroy_clock_create_time", clockSnapshot.getSavedTime());
        cv.put("histroy_clock_background_img_url", clockSnapshot.getSummary());

        Clock clock = clockSnapshot.getClock();
        cv.put("create_time", clock.getCreatedTime());
        cv.put("next_alarm_time", clock.getNextAlarmTime());
        cv.put("alarm_time", clock.getAlarmTime());
        cv.put("pre_time", clock.getPreTime());
        cv.put("template_type", clock.getClockType());
        cv.put("is_enabled", clock.isActive() ? 1 : 0);
        cv.put("loop_type", clock.getLoopType());
        // joinTimes packs the loop-time list into the single string that readRow later splits with
        // parseTimeList.
        cv.put("loop_gap_value", ClockTimeUtils.joinTimes(clock.getLoopTimes()));
        cv.put("note", clock.getLabel());
        cv.put("lunar", clock.getLunar());
        cv.put("title", clock.getName());

        // With no ringtone, the seven ringtone columns are left out of the insert and take
        // whatever default the created columns have.
        if (clock.getRingtone() != null) {
            Ringtone2 ringtone = clock.getRingtone();
            cv.put("is_vibrate", ringtone.isVibrate() ? 1 : 0);
        	cv.put("is_cresc", ringtone.isCresc() ? 1 : 0);
        	cv.put("is_silent_ring", ringtone.isSilentRing() ? 1 : 0);
        	cv.put("duration", ringtone.getDuration());
        	cv.put("volume_value", ringtone.getVolumeValue());
        	cv.put("ring_tone_path", ringtone.getRingtonePath());
        	cv.put("ring_tone_name", ringtone.getRingtoneName());
        }

        cv.put("icon_path", clock.getNote());
        cv.put("delay_time", clock.getNextTime());
        cv.put("on_time", clock.getOnTime());
        // This is always -1, whatever the clock holds, so a reloaded clock gets repeat mode -1.
        cv.put("last_delay_type",  -1);
        cv.put("delay_count", clock.getType());
        cv.put("loop_size", clock.getLoopGap());
        cv.put("is_create_history", clock.isEnabled() ? 1 : 0);
        cv.put("end_time", clock.getEndTime());
        cv.put("end_time_lunar", clock.getEndTimeLunar());
        cv.put("max_delay_count", clock.getSnoozeCount());
        cv.put("alarm_style", clock.getVolume());
        cv.put("security", clock.isRepeatEnabled() ? 1 : 0);
        cv.put("icon_url", clock.getRepeatDays());
        cv.put("clock_uid", clock.getUuid());
        cv.put("update_time", clock.getRepeatEndTime());
        cv.put("status", clock.getRepeatCount());
        cv.put("server_update_time", clock.getLastTriggered());
        cv.put("is_hold", clock.isSticky() ? 1 : 0);

        // Only a positive result from insertValues counts as success.
        return insertValues(cv) > 0;
    }

}
