package com.torvonix.android.zdclock.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The timing part of a clock: the columns the repeat rules and the scheduler read (alarm_time,
 * next_alarm_time, pre_time, on_time, loop_type, loop_gap_value, loop_size, lunar, end_time,
 * end_time_lunar) and the transient values of one scheduling pass.
 * <p>
 * One name per column. Names used elsewhere for the same value:
 * <ul>
 * <li>alarm_time, getAlarmTime: getTime, getTimeMillis, getStartTime, getBaseTime, getDeadline,
 * getTriggerTime, setFirstAlarmTime, setFirstAlarm.</li>
 * <li>next_alarm_time, getNextAlarmTime (the time that is armed): getNotifyTime, getNextAlarm,
 * getNextTimeMillis, getNextClock. Clock.getNextTime is delay_time, the snooze interval.</li>
 * <li>loop_type, getLoopType: getRuleType, getRepeatType, getRecurrenceType, getRemindType,
 * setClockCode.</li>
 * <li>loop_gap_value, getLoopTimes (List): getLoopValues, getDays, getDataList, getRepeatTimes,
 * getRepeatValues, getRepeatDayList, getRepeatParams, getTimes, getLoopGapValues.</li>
 * <li>loop_size, getLoopGap (int interval or slot count): getLoopSize, setSlotCount,
 * getInterval, getRepeatInterval, getRepeatGap, getCount, getLoopCount.</li>
 * <li>lunar, getLunar (lunar date digits, month 0-based): getStartDate, getLunarDate,
 * getCalendarString, getLunarData, getStartTimeString, getDateString.</li>
 * <li>end_time_lunar, getEndTimeLunar: getEndDate.</li>
 * <li>transient "now" of the rules, getReferenceTime: getTargetTime, getFromTime, getRangeEnd,
 * getCurrentTime, setCursorTime.</li>
 * </ul>
 */
public abstract class AlarmItem implements Cloneable, Serializable {
    private long alarmTime;
    private long nextAlarmTime;
    private long preTime;
    private long onTime;
    private int loopType;
    private List<Long> loopTimes;
    private int loopGap;
    private String lunar;
    private long endTime;
    private String endTimeLunar;

    // transient, not stored
    private long referenceTime;
    private long delay;
    private int itemState;
    private int source;
    private long expireTime;
    private List<Long> clockIds;

    public AlarmItem copy() {
        return copyItem();
    }

    public abstract AlarmItem copyItem();

    public abstract boolean isItemActive();

    public abstract boolean isItemEnabled();

    public abstract int getItemType();

    public abstract int getItemRepeatMode();

    public final long getAlarmTime() {
        return alarmTime;
    }

    public final void setAlarmTime(long value) {
        alarmTime = value;
    }

    public final long getNextAlarmTime() {
        return nextAlarmTime;
    }

    public final void setNextAlarmTime(long value) {
        nextAlarmTime = value;
    }

    public final long getPreTime() {
        return preTime;
    }

    public final void setPreTime(long value) {
        preTime = value;
    }

    public final long getOnTime() {
        return onTime;
    }

    public final void setOnTime(long value) {
        onTime = value;
    }

    public final int getLoopType() {
        return loopType;
    }

    public final void setLoopType(int value) {
        loopType = value;
    }

    public final List<Long> getLoopTimes() {
        return loopTimes;
    }

    public final void setLoopTimes(List<Long> value) {
        loopTimes = value;
    }

    public final int getLoopGap() {
        return loopGap;
    }

    public final void setLoopGap(int value) {
        loopGap = value;
    }

    public final String getLunar() {
        return lunar;
    }

    public final void setLunar(String value) {
        lunar = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        endTime = value;
    }

    public final String getEndTimeLunar() {
        return endTimeLunar;
    }

    public final void setEndTimeLunar(String value) {
        endTimeLunar = value;
    }

    /**
     * The time the rules count the next occurrence from: the time set for this pass, or now when
     * none was set.
     */
    public final long getReferenceTime() {
        return referenceTime > 0 ? referenceTime : System.currentTimeMillis();
    }

    public final void setReferenceTime(long value) {
        referenceTime = value;
    }

    /** Milliseconds the trigger is moved forward by (see ClockTimeUtils.getNextTriggerTime). */
    public final long getDelay() {
        return delay;
    }

    public final void setDelay(long value) {
        delay = value;
    }

    /** 1 marks an item whose times are already worked out and must not be recomputed. */
    public final int getItemState() {
        return itemState;
    }

    public final void setItemState(int value) {
        itemState = value;
    }

    public final int getSource() {
        return source;
    }

    public final void setSource(int value) {
        source = value;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long value) {
        expireTime = value;
    }

    public final List<Long> getClockIds() {
        return clockIds;
    }

    public final void setClockIds(List<Long> value) {
        clockIds = value;
    }

    /** alarm_time, next_alarm_time, on_time and the reference time, as one group. */
    public final AlarmItem getTriggerInfo() {
        return this;
    }

    public final void setTriggerInfo(AlarmItem from) {
        alarmTime = from.alarmTime;
        nextAlarmTime = from.nextAlarmTime;
        onTime = from.onTime;
        referenceTime = from.referenceTime;
    }

    /** lunar, end_time and end_time_lunar, plus source and expire time. */
    public final AlarmItem getScheduleInfo() {
        return this;
    }

    public final void setScheduleInfo(AlarmItem from) {
        lunar = from.lunar;
        endTime = from.endTime;
        endTimeLunar = from.endTimeLunar;
        source = from.source;
        expireTime = from.expireTime;
    }

    public final AlarmItem getDelayInfo() {
        return this;
    }

    public final void setDelayInfo(AlarmItem from) {
        delay = from.delay;
    }

    /** loop_type, loop_size and a copy of the loop_gap_value list. */
    public final AlarmItem getLoopInfo() {
        return this;
    }

    public final void setLoopInfo(AlarmItem from) {
        loopType = from.loopType;
        loopGap = from.loopGap;
        loopTimes = from.loopTimes == null ? null : new ArrayList<Long>(from.loopTimes);
    }

    public final AlarmItem getAheadInfo() {
        return this;
    }

    public final void setAheadInfo(AlarmItem from) {
        preTime = from.preTime;
    }
}
