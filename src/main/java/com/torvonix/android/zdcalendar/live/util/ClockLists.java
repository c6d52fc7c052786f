/*
 * Reads clocks from the event store, loads each one's extras and filters them. upcomingClocks
 * keeps unsynced clocks with a future alarm, sorted soonest first. countUnread counts unsynced
 * clocks whose repeat has not ended by the server time.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.IdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClockLists {

    public static List<Clock> upcomingClocks(Context context, boolean holidaysIncluded) {
        EventDao dao = new EventDao(context);
        List<Clock> source =  dao.getClocksByStatus(holidaysIncluded);
        List<Clock> result = new ArrayList<Clock>();
        long now = System.currentTimeMillis();
        for (Clock clock : source) {
            dao.loadExtras(clock);
            // Reminders are attached only to clocks that pass this check, and before the time
            // test.
            if (IdUtil.isUnsyncedItem(clock)) {
                clock.setAttachments(LogicFactory.getAlarmLogic(context).getReminders(clock.getId()));
                // Either time in the future is enough: with now 1000, alarmTime 500 and
                // nextAlarmTime 2000, the clock is kept.
                if (clock.getNextAlarmTime() > now || clock.getAlarmTime() > now) {
                    result.add(clock);
                }
            }
        }
        Collections.sort(result, new ClockComparator());
        return result;
    }

    public static int countUnread(Context context, boolean holidaysIncluded) {
        long syncTime = AppPreferences.getInstance(context).getServerTime();
        EventDao dao = new EventDao(context);
        List<Clock> source =  dao.getClocksByStatus(holidaysIncluded);
        List<Clock> result = new ArrayList<Clock>();
        for (Clock clock : source) {
            dao.loadExtras(clock);
            long repeatEndTime = clock.getRepeatEndTime();
            // A syncTime of 0 or less counts every unsynced clock. Otherwise, with syncTime 5000,
            // a repeat ending at 4000 is skipped, while one ending at 6000 or with no end (0)
            // counts.
            if (IdUtil.isUnsyncedItem(clock) && (syncTime <= 0 || repeatEndTime > syncTime || repeatEndTime <= 0)) {
                result.add(clock);
            }
        }
        return result.size();
    }
}
