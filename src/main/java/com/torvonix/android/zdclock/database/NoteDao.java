/*
 * Declares ClockSnapshot storage: GenericDao reads plus one insert that returns a success flag.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.ClockSnapshot;

public interface NoteDao extends GenericDao<ClockSnapshot> {

    boolean insertNote(ClockSnapshot note);

}
