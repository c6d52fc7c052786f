/*
 * Works on the events table on top of CalendarDatabase, fetching rows with a given flag and
 * deleting those flagged 3. open() must run first.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;

public final class EventDatabase extends CalendarDatabase {
    public EventDatabase(Context context) {
        super(context);
    }

    /**
     * 根据标记查询记录
     *
     * @param flag
     */
    public final Cursor queryByFlag(int flag) {
        // Returns the cursor unpositioned and possibly empty; the caller must close it.
        return this.database.rawQuery("select * from events where flag=" + flag, null);
    }

    public final boolean deleteFlaggedEvents() {
        // Returns true when at least one row was removed.
        int affected = this.database.delete("events", "flag=3", null);
        return affected > 0;
    }
}
