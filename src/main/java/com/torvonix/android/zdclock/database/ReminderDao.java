/*
 * Declares TextEntry storage keyed by clock id: per-clock lookups and deletes, single inserts, and
 * grouping into a map. Two reads take an explicit SQLiteDatabase, so they can run on a handle the
 * caller already holds.
 */
package com.torvonix.android.zdclock.database;

import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.TextEntry;

import java.util.List;
import java.util.Map;

public interface ReminderDao extends GenericDao<TextEntry> {

    public List<TextEntry> findByClockId(final long clockId);

    public boolean insertReminder(TextEntry reminder);

    /**
     * Results are keyed by a Long, with each key mapping to the list of entries that share it.
     */
    public Map<Long, List<TextEntry>> groupByKey(String columnKey, String[] columnValues);

    public TextEntry findReminder(final SQLiteDatabase db,  final int id);

    public void deleteByClockId(final long clockId);

    public Map<Long, String> loadNameMap(SQLiteDatabase db);
}
