package com.torvonix.android.zdclock.logic;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.AlarmScheduler;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.List;

/**
 * Clock storage and lookup, on top of AlarmScheduler for Clock. Mode 1 is used by sync and import:
 * clocks in the past are kept rather than refused or deleted.
 */
public interface ClockLogic extends AlarmScheduler<Clock> {
    void setMode(int mode);

    int getMode();

    /** Clocks that ring at the given next alarm time. */
    List<Clock> createAlarmIntent(long nextAlarmTime);

    /**
     * Checks, completes and stores a clock (added when it has no id yet) and re-arms the alarm.
     */
    boolean saveClock(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException, LogicException, AlarmDeleteException,
            AlarmConflictException;

    /** Stores a clock as it is, without checks. */
    boolean saveClockDirect(Clock clock);

    boolean existsInDb(Context context, Clock clock);

    Clock createDefaultClock();

    List<Clock> getAllClocks();

    List<Clock> getEnabledClocks();

    List<TextEntry> getReminders(long clockId);

    boolean setClockEnabled(long id, boolean enabled);

    /** done true removes the row for good, false marks it deleted. */
    boolean setClockDone(long alarmId, boolean done);

    boolean deleteClockBase(Clock clock);

    Clock getClockById(long id);

    Clock getClockByKey(String key);

    Clock getLiveClockByUid(String key);

    boolean isNew(String key);

    String buildSummary(Clock clock, String multi);

    String getSummary(Clock clock);

    void clearTags();

    /** Moves a clock that has rung on to its next time, or ends it. */
    boolean computeNextTime(Clock clock);

    void finishClocks(List<Clock> clocks);

    void refreshNotifyTime(Clock clock);

    List<Clock> getAlarmManager();

    void scheduleItem(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException;

    void validateClock(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException;

    boolean deleteClocks(int... ids);

    void setTagSelected(String key, boolean add);

    void prepareClock(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException, LogicException;

    boolean exists(String key);

    boolean isOverdue(Clock clock);

    /** Whether the item repeats: any loop type but a single date (0) and never (17). */
    boolean isLoopClock(AlarmItem item);

    /** A repeating clock skips its next time; a one-time clock can only be finished early. */
    boolean canSkip(Clock clock);

    Clock createClock(String sourceFlag, String defName);
}
