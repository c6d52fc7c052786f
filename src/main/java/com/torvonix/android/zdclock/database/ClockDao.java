/*
 * Declares the clock table's operations on top of GenericDao: lookups by id, uid, group or parent,
 * due and enabled listings, inserts, updates and deletes, raw Cursor queries, and table creation
 * on a supplied database. DaoFactory returns the impl.ClockDao class for this interface, and
 * DbSchema registers that same class first in its table list. Single-id methods take a long, while
 * the batch methods take int varargs.
 */
package com.torvonix.android.zdclock.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.Clock;

import java.util.List;

public interface ClockDao extends GenericDao<Clock> {

    public List<Clock> findDue();

    public Clock findById(final long id);

    public Clock findByUid(String uid);

    public Clock findLiveByUid(String uid);

    public boolean updateTime(final long id, final long time);

    public boolean add(Clock clock);

    public boolean update(Clock clock);

    public boolean existsByUid(Clock clock);

    public Clock getFirst();

    public List<Clock> findEnabled();

    public long findNextAlarmTime();

    public List<Clock> findByIds(final int... ids);

    public boolean deleteByIds(final int... ids);

    public boolean deleteById(final long id);

    public Cursor queryAllCursor();

    public Cursor queryEnabledCursor();

    public Cursor queryCursor(final int id);

    public boolean updateBasicValues(Clock clock);

    public boolean existsById(final long id);

    public void save(Clock clock);

    public void setEnabled(final long id, final boolean isEnabled);

    public void createTable(SQLiteDatabase db);

    public List<Clock> findByGroupId(long id);

    public List<Clock> findChildren(long id);

}
