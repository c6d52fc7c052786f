/*
 * Builds a fresh Clock with fixed starting values: no uuid, name, label, note or repeat days,
 * clock type and repeat mode -1, active and enabled with repeat off, zero times and offsets, and a
 * creation time of now.
 */
package com.torvonix.android.zdclock.e.defaults;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public final class ClockDefaults {
    
    public static Clock createDefault(final Context context) {
        final Clock emptyClock = new Clock();
        emptyClock.setUuid(null);
        emptyClock.setRepeatEndTime(0);
        emptyClock.setRepeatCount(0);
        
        emptyClock.setClockType(-1);
        emptyClock.setSource(6);
        emptyClock.setNote(null);
        emptyClock.setAlarmTime(0);
        emptyClock.setDuration(0);
        emptyClock.setLoopGap(0);
        emptyClock.setAttachments(null);
        emptyClock.setActive(true);
        emptyClock.setName(null);
        emptyClock.setLabel(null);
        emptyClock.setStartOffset(0);
        emptyClock.setEndOffset(0);

        emptyClock.setRepeatDays(null);
        emptyClock.setCreatedTime(System.currentTimeMillis());
        emptyClock.addTextAttachment(null);
        
        // Runs after setClockType(-1), so the ringtone is looked up with id -1; moving it above
        // that call would change the lookup.
        emptyClock.setRingtone(LogicFactory.getAlarmStore(context).getAlarmById(emptyClock.getClockType()));
        emptyClock.setNextTime(600000); // 1秒 * 60秒 * 10 分钟

        emptyClock.setRepeatMode(-1);
        emptyClock.setType(0);
        emptyClock.setSnoozeCount(15);
        emptyClock.setEnabled(true);
        emptyClock.setRepeatEnabled(false);
        emptyClock.setVolume(0);

        return emptyClock;
    }
}
