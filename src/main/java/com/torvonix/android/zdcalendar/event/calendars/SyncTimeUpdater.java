package com.torvonix.android.zdcalendar.event.calendars;

import android.content.ContentValues;

import com.torvonix.common.screen.HttpUtils;

/**
 * Background thread that stamps every row with update_time<=0 using HttpUtils.getCurrentTime. This
 * clears the sync marks set by update and updateStatus.
 */
final class SyncTimeUpdater extends Thread {
    final CalendarStore owner;
    
    SyncTimeUpdater(CalendarStore outer) {
        super();
        owner = outer;
    }

    @Override
    public final void run() {
        long now = HttpUtils.getCurrentTime();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("update_time", Long.valueOf(now));
        String args[] = new String[1];
        args[0] = "0";
        owner.table.update("calendars", contentvalues, "update_time<=?", args);
    }
}
