package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.d.repeat.RepeatRule;
import com.torvonix.android.zdclock.d.repeat.RepeatRuleFactory;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;

/**
 * Time arithmetic of a clock through its repeat rule.
 */
final class AlarmCalculator {

    /** The repeat text of the clock's loop type, or "" for an unknown type. */
    static String buildSummary(Context context, Clock clock) {
        RepeatRule rule = RepeatRuleFactory.getRule(clock.getLoopType());
        return rule == null ? "" : rule.describe(context, clock);
    }

    /**
     * A clock needs a known loop type and an alarm time. Times before 1970 are negative and valid:
     * birthdays are stored from the birth year, or from 1904 when the year is unknown.
     */
    static void checkFields(Clock clock) throws LogicException {
        if (RepeatRuleFactory.getRule(clock.getLoopType()) == null || clock.getAlarmTime() == 0) {
            throw new LogicException();
        }
    }

    /** The next occurrence after the reference time (now unless set). */
    static long calcNextTime(Clock clock) throws DateUtils.InvalidDateException, InvalidLoopGapException {
        return RepeatRuleFactory.getRule(clock.getLoopType()).getNextTime(clock);
    }

    /** When the clock rings: its next occurrence less the lead time (pre_time). */
    static long calcNotifyTime(Clock clock) throws DateUtils.InvalidDateException, InvalidLoopGapException {
        return calcNextTime(clock) - clock.getPreTime();
    }

    /** Alarms ring on whole minutes: seconds and milliseconds are dropped. */
    static void normalizeTime(Clock clock) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(clock.getAlarmTime());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        clock.setAlarmTime(c.getTimeInMillis());
    }
}
