/*
 * Normalizes a Clock's repeat settings for its clock type, checks that the clock type and loop
 * type form an allowed pair, then saves the clock through the alarm logic from LogicFactory.
 * validateAndSave works in two passes. The first rewrites the loop type, gap, loop times, alarm
 * time or clock type from the clock's loop-time list for a fixed set of clock types. The second
 * pass reads the fields again, so it judges the rewritten values. truncateFields separately caps
 * the name and label lengths.
 */
package com.torvonix.android.zdclock.validate;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class AlarmValidator {

    /**
     * A null clock returns without saving or throwing. The following throw AlarmConflictException:
     * missing loop times, fewer than two type 16 entries, a type 24 clock with no end time, and a
     * disallowed pair. A type 11 clock with loop type 5 and a past alarm time throws
     * LogicException. Exceptions from saveClock pass through.
     */
    public static void validateAndSave(Context context, Clock clock) throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException, LogicException, AlarmConflictException,
            AlarmDeleteException {
        if (clock != null) {
            int scheduleId = clock.getClockType();
            int remindType = clock.getLoopType();
            // Only these clock types, or loop type 10, are rewritten; every other clock goes
            // straight to the pair check.
            if (scheduleId == 7 || scheduleId == 19
                    || scheduleId == 21 || scheduleId == 23
                    || scheduleId == 26 || scheduleId == 16
                    || remindType == 10 || scheduleId == 24 || scheduleId == 11
                    || scheduleId == 29 || scheduleId == 17
                    || scheduleId == 1003) {
                List<Long> nums = clock.getLoopTimes();
                if (nums == null) {
                    nums = new ArrayList<Long>();
                }
                if (scheduleId == 7 && remindType == 13) {
                    long num = 0;
                    if (!nums.isEmpty()) {
                        num = nums.get(0);
                    }
                    clock.setLoopType(6);
                    // Current time rounded down to whole seconds, plus the first loop time taken
                    // as seconds. A first entry of 90 sets the alarm 90 s after the current
                    // second, and an empty list gives the current second.
                    long setTime = System.currentTimeMillis() / 1000 * 1000;
                    setTime += num * 1000;
                    clock.setAlarmTime(setTime);
                    clock.setAlarmTime(setTime);
                } else if (scheduleId == 19 && remindType == 1) {
                    clock.setAlarmTime(TimeUtils.getDefaultTime());
                    clock.setLoopType(0);
                } else if (scheduleId == 21
                        && (remindType == 2 || remindType == 11)) {
                    if (remindType == 2) {
                        clock.setLoopGap(1);
                    }
                    if (remindType == 11) {
                        if (nums.isEmpty()) {
                            throw new AlarmConflictException();
                        }
                        // The first loop time is in milliseconds and becomes whole weeks:
                        // 1209600000 gives a gap of 2, and anything under a week gives 0.
                        clock.setLoopGap((int)(nums.get(0)/(24*3600*1000L*7)));
                    }
                    nums.clear();
                    // The list is replaced by the single value TimeUtils.getLoopTime returns for
                    // the gap. Loop type 8 is then set, which case 21 below accepts.
                    nums.add(TimeUtils.getLoopTime(clock.getLoopGap()));
                    clock.setLoopTimes(nums);
                    clock.setLoopType(8);
                } else if ((scheduleId == 23 || scheduleId == 1003) && remindType == 11) {
                    if (nums.isEmpty()) {
                        throw new AlarmConflictException();
                    }
                    clock.setLoopType(7);
                    // Read before the list is cleared. getLoopTime below still sees the gap from
                    // before this branch, and the gap is then replaced by whole days: 259200000
                    // gives 3.
                    long days = nums.get(0);
                    nums.clear();
                    nums.add(TimeUtils.getLoopTime(clock.getLoopGap()));
                    clock.setLoopTimes(nums);
                    clock.setLoopGap((int)(days/(24*3600*1000L)));
                } else if (scheduleId == 16) {
                    int numSize = nums.size();
                    if (numSize < 2) {
                        throw new AlarmConflictException();
                    }
                    List<Long> longArray = new ArrayList<Long>();
                    int loopCount = 0;
                    // Index i is the day offset, and negative entries are skipped without closing
                    // the gap: [3600, -1, 7200] gives [3600000, 2 * ONE_DAY + 7200000].
                    for (int i = 0; i < numSize; i++, loopCount++) {
                        long n = nums.get(i);
                        if (n >= 0) {
                            long setTime = loopCount * TimeUtils.ONE_DAY;
                            setTime += n * 1000;
                            longArray.add(setTime);
                        }
                    }
                    // The gap is the original entry count with skipped entries included, so the
                    // example above stores a gap of 3.
                    clock.setLoopGap(numSize);
                    clock.setLoopTimes(longArray);
                } else {
                    // These branches are exclusive and checked in order. A clock with loop type 10
                    // and loop times therefore takes its gap from the first entry, even for type
                    // 24, and skips the end-time check.
                    if (remindType == 10 && nums != null && !nums.isEmpty()) {
                        clock.setLoopGap((int)nums.get(0).longValue());
                    } else if (scheduleId == 24 && clock.getEndTime() == 0) {
                        throw new AlarmConflictException();
                    } else if (scheduleId == 11
                            && remindType == 5  && clock.getAlarmTime() < System.currentTimeMillis()) {
                        throw new LogicException();
                    } else if (scheduleId == 29 || scheduleId == 17) {
                        // Types 29 and 17 become type 0, so the pair check below applies case 0's
                        // list rather than their own.
                        clock.setClockType(0);
                    }
                }
            }
        }

        if (clock != null) {
            boolean isExcept = false;
            // Re-read after the first pass. For example, type 7 with loop type 13 is now loop type
            // 6, which case 7 accepts.
            int scheduleId = clock.getClockType();
            int remindType = clock.getLoopType();
            // each clock type only accepts certain remind types
            switch (scheduleId) {
                case 0:
                    isExcept = remindType == 6 || remindType == 3 || remindType == 2 || remindType == 0 || remindType == 1;
                    break;
                case 1:
                case 2:
                case 19:
                case 20:
                    isExcept = remindType == 0;
                    break;
                case 3:
                case 4:
                case 7:
                case 8:
                case 17:
                case 29:
                    isExcept = remindType== 6;
                    break;
                case 13:
                    isExcept = remindType== 6 || remindType == 3 || remindType == 2 || remindType == 1;
                    break;
                case 5:
                case 6:
                case 9:
                case 10:
                    isExcept = remindType == 1;
                    break;
                case 11:
                    isExcept = remindType == 5 || remindType == 3 || remindType == 2|| remindType == 6;
                    break;
                case 14:
                case 22:
                case 28:
                    isExcept = remindType== 3;
                    break;
                case 16:
                case 23:
                    isExcept = remindType == 7;
                    break;
                case 21:
                    isExcept = remindType == 8 || remindType == 2;
                    break;
                case 24:
                    isExcept = remindType == 11;
                    break;
                case 25:
                case 1002:
                    isExcept = remindType == 10;
                    break;
                case 26:
                    isExcept = remindType == 6 || remindType == 2 || remindType == 0 || remindType == 1;
                    break;
                case 27:
                    isExcept = remindType == 12;
                    break;
                case 30:
                    isExcept = remindType== 6 || remindType== 3 || remindType== 2 || remindType== 0 || remindType== 1 || remindType== 17;
                    break;
                case 1001:
                    isExcept = remindType == 8;
                    break;
                case 1003:
                    isExcept = remindType == 0 || remindType == 1 || remindType == 2 || remindType == 3 || remindType == 10 || remindType == 6 || remindType == 8
                            || remindType== 14 || remindType== 15 || remindType== 16 || remindType == 7;
                    break;
                // Clock types without a case, such as 12 or 15, leave isExcept false and are
                // always rejected.
                default:
                    break;
            }
            if (!isExcept) {
                throw new AlarmConflictException();
            }
            // Reached only for an accepted pair, so the clock is saved with the fields as the
            // first pass rewrote them.
            LogicFactory.getAlarmLogic(context).saveClock(clock);
        }
    }

    /**
     * Keeps the first 24 characters of the name and the first 500 of the label. Null or empty
     * values are written back unchanged, and clock must not be null.
     */
    public static void truncateFields(Clock clock) {
        String name = clock.getName();
        String label = clock.getLabel();
        if (StringUtils.isNotEmpty(name) && name.length() > 24) {
            name = name.substring(0, 24);
        }

        if (StringUtils.isNotEmpty(label) && label.length() > 500) {
            label = label.substring(0, 500);
        }
        clock.setName(name);
        clock.setLabel(label);
    }
}
