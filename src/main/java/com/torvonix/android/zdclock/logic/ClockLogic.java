package com.torvonix.android.zdclock.logic;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.error.ClockAddException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.schedule.AlarmScheduler;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.List;

/**
 * Clock storage and lookup, on top of AlarmScheduler for Clock.
 */
public interface ClockLogic extends AlarmScheduler<Clock> {
    Clock getNextClock();

    int getCount();

    boolean update(Clock clock);

    boolean removeClock(Clock clock);

    boolean setActive(long key, boolean active);

    boolean changeActive(long key, boolean active);

    List<Clock> findByStatus(long isValid);


    List<Clock> getAllClocks();
    List<Clock> getValidClocks();

    List<Clock> getVisibleClocks();

    Clock findByGlobalId(String globalId, String accountName);
    Clock findById(long clockId);

    Clock findByClockId(String clockId);

    Clock findByKey(String key);

    String getDescription(Clock clock);
    List<TextEntry> getTextEntries(long tagTime);

    /**
     * AlarmValidator calls this only after the clock type and remind type pair has passed its
     * check.
     */
    void saveClock(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException, InvalidLoopGapException, 
        AlarmValidationException, LogicException;

    /**
     * Throws the same checked exceptions as saveClock except LogicException.
     */
    void checkClock(Clock alarm) throws DateUtils.InvalidDateException, AlarmStateException, InvalidLoopGapException, 
        AlarmValidationException;

    void refresh();

    void removeCard(int cardId);

    void setClocks(List<Clock> clocks);

    /**
     * Takes any number of clock ids, including none.
     */
    boolean backup(int... clockIds);
    
    void deleteByAccount(String account, boolean self);
    
    boolean shouldReplace(String account);

    void deleteClock(Clock clock);

    /**
     * Adds ClockAddException to the exceptions saveClock throws.
     */
    boolean add(Clock clock) throws DateUtils.InvalidDateException, AlarmStateException, InvalidLoopGapException,
        AlarmValidationException, LogicException, ClockAddException;

    boolean isAvailable(Context context, Clock clock);

    String getText(Clock clock, String key);

    boolean containsKey(String key);

    boolean isValid(Clock clock);

    boolean contains(Clock clock);
}
