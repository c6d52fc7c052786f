/*
 * Computes calendar entries for each day of a repeating cycle, reading the last start time, cycle
 * length and period length from the settings of one stored calendar. buildPhaseTable turns the two
 * lengths into day-index ranges for up to four phases. getMenstrualEvents walks each day index of
 * the cycle, packs the phase, its length and the day's position into one int flag, and repeats
 * that day every cycle length across the requested range. The flag bits follow the FLAG constants
 * and are written with maskMerge through encodeEndOffset and encodeStartOffset.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.util.SparseIntArray;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.Date;
import java.util.TreeMap;

public final class MenstrualEvents {
    /**
     * Uid of the calendar whose settings drive the calculation; it is also stamped on every
     * generated event.
     */
    private static final String MENSTRUAL_CALENDAR_ID = "000000000000000000000000000000c05";

    private static final int SET_MENSTRUAL_START_DATE = 0;        // 月经期开始日期
    private static final int SET_MENSTRUAL_END_DATE = 1;          // 月经期结束日期
    private static final int SET_SAFE_START_DATE = 2;             // 排卵前安全期开始日期
    private static final int SET_SAFE_END_DATE = 3;               // 排卵前安全期结束日期
    private static final int SET_DANGER_START_DATE = 4;           // 危险期开始日期
    private static final int SET_DANGER_END_DATE = 5;             // 危险期结束日期
    private static final int SET_LATE_SAFE_START_DATE = 6;        // 排卵后安全期开始日期
    private static final int SET_LATE_SAFE_END_DATE = 7;          // 排卵后安全期结束日期

    // 0-1 bit 标记时期首日（提醒）和末日（警告），2-4 bit 标记事件类型
    /* package */static final int FLAG_MASK_EVENT_TYPE = 28;            // 事件类型掩码
    /* package */static final int FLAG_BIT_CYCLE_WARNING = 2;            // 时期末日
    /* package */static final int FLAG_BIT_CYCLE_REMIND = 1;            // 时期首日
    /* package */static final int FLAG_EVENT_NULL = 0;                // 无类型
    /* package */static final int FLAG_EVENT_MENSTRUAL = 4;            // 月经期
    /* package */static final int FLAG_EVENT_SAFE = 8;                // 排卵前安全期
    /* package */static final int FLAG_EVENT_DANGER = 12;            // 危险期
    /* package */static final int FLAG_EVENT_LATE_SAFE = 16;            // 排卵后安全期
    // 5-12 bit，标记当前时期的总天数
    static final int FLAG_MASK_TOTAL_DAYS = 8160;                // 总天数掩码
    // 13-20 bit，标记在当前时期中的天数（相对天数）
    static final int FLAG_MASK_DAY_OFFSET = 2088960;        // 相对天数掩码

    /**
     * Shared between calls and reset whenever getMenstrualEvents finds the calendar; each
     * generated date is compared with it to choose the detailed text.
     */
    private static SimpleDate today;

    /** 设置二进制数字中的某些位，其他位保持不变
     * @param base     原始数
     * @param insert 要插入的数
     * @param mask     掩码，如果有某位为1，则该位用插入数insert中对应位中的值进行更新
     * @return         返回修改后的数字
     */
    private static int maskMerge(int base, int insert, int mask) {
        base &= ~mask;
        insert &= mask;
        return (base | insert);
    }

    /**
     * Returns day indices within a cycle, keyed by the SET_ constants, with 0 as the first period
     * day. Example with period 28 and 5 period days: period 0 to 4, pre-ovulation safe 5 to 8,
     * danger 9 to 18, post-ovulation safe 19 to 27.
     */
    private static SparseIntArray buildPhaseTable(int menstrualDays, int menstrualPeriod) {
        SparseIntArray phaseTable = new SparseIntArray(8);
        int[] daysInCurrentCycle = new int[8];
        daysInCurrentCycle[SET_MENSTRUAL_START_DATE] = 0;
        daysInCurrentCycle[SET_MENSTRUAL_END_DATE] = menstrualDays - 1;
        daysInCurrentCycle[SET_DANGER_START_DATE] = menstrualPeriod - 19;
        daysInCurrentCycle[SET_DANGER_END_DATE] = menstrualPeriod - 10;
        daysInCurrentCycle[SET_SAFE_START_DATE] = menstrualDays;
        daysInCurrentCycle[SET_SAFE_END_DATE] = menstrualPeriod - 20;

        // 调整特殊的日期关系
        if (daysInCurrentCycle[SET_DANGER_START_DATE] <= daysInCurrentCycle[SET_MENSTRUAL_END_DATE]) { // 危险期开始时间不晚于月经期结束时间
            if (daysInCurrentCycle[SET_DANGER_END_DATE] <= daysInCurrentCycle[SET_MENSTRUAL_END_DATE]) { // 危险期结束时间不晚于月经期结束时间
                // 没有危险期
                daysInCurrentCycle[SET_DANGER_START_DATE] = -1;
                daysInCurrentCycle[SET_DANGER_END_DATE] = -1;
            }
            if (daysInCurrentCycle[SET_DANGER_END_DATE] >= 0) {    // 危险期紧接月经期开始
                daysInCurrentCycle[SET_DANGER_START_DATE] = menstrualDays;
            }
            // 没有排卵前安全期
            daysInCurrentCycle[SET_SAFE_START_DATE] = -1;
            daysInCurrentCycle[SET_SAFE_END_DATE] = -1;
        }

        // The post-ovulation phase starts after whichever earlier phase ends last. Danger ending
        // at 18 pushes it from 18 to 19; with no danger phase, a period ending at 4 in a 14-day
        // cycle pushes it from 4 to 5.
        daysInCurrentCycle[SET_LATE_SAFE_START_DATE] = menstrualPeriod - 10;
        if (daysInCurrentCycle[SET_DANGER_END_DATE] >= daysInCurrentCycle[SET_LATE_SAFE_START_DATE]) {
            daysInCurrentCycle[SET_LATE_SAFE_START_DATE] = daysInCurrentCycle[SET_DANGER_END_DATE] + 1;
        } else if (daysInCurrentCycle[SET_MENSTRUAL_END_DATE] >= daysInCurrentCycle[SET_LATE_SAFE_START_DATE]) {
            daysInCurrentCycle[SET_LATE_SAFE_START_DATE] = daysInCurrentCycle[SET_MENSTRUAL_END_DATE] + 1;
        }
        daysInCurrentCycle[SET_LATE_SAFE_END_DATE] = menstrualPeriod - 1;

        // Negative entries mark dropped phases and are left out; SparseIntArray.get returns 0 for
        // them, which only matches day 0, and the caller's period branch always claims day 0
        // first.
        for (int i = 0; i < daysInCurrentCycle.length; i++) {
            if (daysInCurrentCycle[i] >= 0) {
                phaseTable.put(i, daysInCurrentCycle[i]);
            }
        }
        return phaseTable;
    }

    /** 根据生理周期信息，获取界面显示的生理周期事件
     * @param context    上下文
     * @param start        开始时间（时间为该日最小）
     * @param end        结束时间（时间为该日最大）
     * @return            返回事件
     */
    public static TreeMap<SimpleDate, Instance> getMenstrualEvents(Context context, SimpleDate start, SimpleDate end) {
        TreeMap<SimpleDate, Instance> ret = new TreeMap<SimpleDate, Instance>(); // ret目前维持在此方法，不要在其他地方引用
        // With no such calendar the map comes back empty.
        ZCalendar note = DataProviders.getCalendarStore(context).getByUid(MENSTRUAL_CALENDAR_ID);
        if (note != null) {
            today = SimpleDate.today();
            // 获得上次月经时间
            final long lastMenstrualTime = (Long) note.getSetting("last_menstrual_time");
            // 获取生理周期
            final int menstrualPeriod = (Integer) note.getSetting("menstrual_period");
            // 月经持续时间
            final int menstrualDays = (Integer) note.getSetting("menstrual_days");
            // One cycle in milliseconds, e.g. 28 days gives 2,419,200,000.
            final long totalCalculateMillis = menstrualPeriod * 24L * 60L * 60L * 1000L;

            // 计算算法开始时间
            SimpleDate lastMenstrualDate = SimpleDate.fromMillis(lastMenstrualTime);
            SimpleDate startDate;
            // Chooses the first day of the cycle walk: the last period start when it falls inside
            // the range, or the latest cycle start not after start when it falls before.
            if (lastMenstrualDate.toMillis() > start.toMillis()) {
                if (lastMenstrualDate.toMillis() > end.toMillis()) {
                    return ret; // 如果上次月经时间在end之后，则返回空表
                } else {
                    // 如果上次月经时间大于start的时间，小于等于end时间，则生理周期算法从上次月经时间开始
                    startDate = lastMenstrualDate.copy();
                    // Raising start as well keeps any day before the last period start out of the
                    // result.
                    start = lastMenstrualDate.copy();
                }
            } else if (lastMenstrualDate.toMillis() == start.toMillis()) {
                startDate = lastMenstrualDate.copy();
            } else {
                // 如果上次月经时间小于start的时间，则确定計算算法开始时间到的周期数
                int passNumberOfPeriod = (int) ((start.toMillis() - lastMenstrualDate.toMillis()) / totalCalculateMillis);
                // 计算出计算算法的开始的时间
                startDate = SimpleDate.fromMillis(lastMenstrualDate.toMillis() + passNumberOfPeriod * totalCalculateMillis);
            }

            long instanceTime = startDate.toMillis();
            SparseIntArray phaseTable = buildPhaseTable(menstrualDays, menstrualPeriod);

            final long startTime = start.toMillis();
            final long endTime = end.toMillis();
            // The outer loop fixes a day index i of the cycle and the inner loop visits that same
            // index in every later cycle. Each date therefore gets the phase of its distance from
            // startDate modulo the cycle length.
            for (int i = 0; i < menstrualPeriod; i++) {
                long totalCalculateMillisWithInstanceTime = instanceTime;

                int menstrualEndDate = phaseTable.get(SET_MENSTRUAL_END_DATE);
                int safeStartDate = phaseTable.get(SET_SAFE_START_DATE);
                int safeEndDate = phaseTable.get(SET_SAFE_END_DATE);
                int dangerStartDate = phaseTable.get(SET_DANGER_START_DATE);
                int dangerEndDate = phaseTable.get(SET_DANGER_END_DATE);
                int lateSafeStartDate = phaseTable.get(SET_LATE_SAFE_START_DATE);
                int lateSafeEndDate = phaseTable.get(SET_LATE_SAFE_END_DATE);

                int eventFlag;
                // Branches are tested in the order period, danger, pre-ovulation safe; any day
                // left over is taken as post-ovulation safe.
                if (i <= menstrualEndDate) {
                    // 月经期
                    final int totalDays = menstrualEndDate + 1;
                    final int currentNumber = i;
                    // Example: day 2 of a 5-day period packs type 4, length 5 << 5 = 160 and
                    // offset 2 << 13 = 16384 into 16548. Day 0 would also get the remind bit 1,
                    // and day 4 the warning bit 2.
                    eventFlag = encodeStartOffset(encodeEndOffset(maskMerge(FLAG_EVENT_NULL,
                            FLAG_EVENT_MENSTRUAL, FLAG_MASK_EVENT_TYPE), totalDays), currentNumber);
                    // 时期首日标记提醒，末日标记警告
                    if (menstrualEndDate == 0) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    } else if (i == 0) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                    } else if (i == menstrualEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    }
                } else if (i >= dangerStartDate && i <= dangerEndDate) {
                    // 危险期
                    final int totalDays = dangerEndDate - dangerStartDate + 1;
                    final int currentNumber = i - dangerStartDate;
                    eventFlag = encodeStartOffset(encodeEndOffset(maskMerge(FLAG_EVENT_NULL,
                            FLAG_EVENT_DANGER, FLAG_MASK_EVENT_TYPE), totalDays), currentNumber);
                    if (dangerStartDate == dangerEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    } else if (i == dangerStartDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                    } else if (i == dangerEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    }
                } else if (i >= safeStartDate && i <= safeEndDate) {
                    // 排卵前安全期
                    final int totalDays = safeEndDate - safeStartDate + 1;
                    final int currentNumber = i - safeStartDate;
                    eventFlag = encodeStartOffset(encodeEndOffset(maskMerge(FLAG_EVENT_NULL,
                            FLAG_EVENT_SAFE, FLAG_MASK_EVENT_TYPE), totalDays), currentNumber);
                    if (safeStartDate == safeEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    } else if (i == safeStartDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                    } else if (i == safeEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    }
                } else {
                    // 排卵后安全期
                    final int totalDays = lateSafeEndDate - lateSafeStartDate + 1;
                    final int currentNumber = i - lateSafeStartDate;
                    eventFlag = encodeStartOffset(encodeEndOffset(maskMerge(FLAG_EVENT_NULL,
                            FLAG_EVENT_LATE_SAFE, FLAG_MASK_EVENT_TYPE), totalDays), currentNumber);
                    if (lateSafeStartDate == lateSafeEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    } else if (i == lateSafeStartDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_REMIND, FLAG_BIT_CYCLE_REMIND);
                    } else if (i == lateSafeEndDate) {
                        eventFlag = maskMerge(eventFlag, FLAG_BIT_CYCLE_WARNING, FLAG_BIT_CYCLE_WARNING);
                    }
                }

                // Steps a whole cycle at a time until past end, adding only the dates at or after
                // start.
                while (totalCalculateMillisWithInstanceTime <= endTime) {
                    if (totalCalculateMillisWithInstanceTime >= startTime) {
                        final SimpleDate date = SimpleDate
                                .fromMillis(totalCalculateMillisWithInstanceTime);
                        boolean isToday = date.equals(today);

                        Event instanceEvent = new Event();
                        instanceEvent.type = 4;
                        instanceEvent.startDate = new Date(totalCalculateMillisWithInstanceTime);
                        instanceEvent.status = 1;
                        // The packed flag is stored as decimal text in extra.
                        instanceEvent.extra = new StringBuilder().append(eventFlag).append("").toString(); // 标记是什么时期
                        instanceEvent.calendarUid = MENSTRUAL_CALENDAR_ID;
                        instanceEvent.sound = "11";
                        instanceEvent.mode = 0;

                        // 总内容（包括算法内容）
                        String content;
                        // 当前日所属生理时期
                        int nowCycleRes;
                        int nextCycleRes;
                        // Masks out the marker and day bits so the type can be compared with the
                        // FLAG_EVENT_ values.
                        int flag = eventFlag & FLAG_MASK_EVENT_TYPE;
                        // Each phase is paired with the one that follows it for the today message:
                        // period then safe, safe then danger, danger then safe, and post-ovulation
                        // safe then period.
                        if (flag == FLAG_EVENT_MENSTRUAL) {
                            nowCycleRes = R.string.yuejingqi;
                            nextCycleRes = R.string.anquanqi;
                        } else if (flag == FLAG_EVENT_SAFE) {
                            nowCycleRes = R.string.anquanqi;
                            nextCycleRes = R.string.weixianqi;
                        } else if (flag == FLAG_EVENT_DANGER) {
                            nowCycleRes = R.string.weixianqi;
                            nextCycleRes = R.string.anquanqi;
                        } else {
                            nowCycleRes = R.string.anquanqi;
                            nextCycleRes = R.string.yuejingqi;
                        }
                        String nowCycleString = context.getString(nowCycleRes);
                        if (isToday) {
                            String nextCycleString = context.getString(nextCycleRes);
                            // 当前时期中的第几天及剩余天数
                            int eventDayNumber = (eventFlag & FLAG_MASK_DAY_OFFSET) >> 13;
                            int totalDaysInFlagDay = (eventFlag & FLAG_MASK_TOTAL_DAYS) >> 5;

                            content = context.getString(R.string.mc_event_today_content, nowCycleString, eventDayNumber + 1, nextCycleString, totalDaysInFlagDay - eventDayNumber);
                            // Both safe phases append the safe warning text.
                            if (flag == FLAG_EVENT_SAFE || flag == FLAG_EVENT_LATE_SAFE) {
                                content += context.getString(R.string.mc_event_safe_warning);
                            }
                        } else {
                            content = context.getString(R.string.mc_event_content, nowCycleString);
                        }
                        instanceEvent.title = content;

                        Instance instance = new Instance();
                        instance.event = instanceEvent;
                        instance.time = totalCalculateMillisWithInstanceTime;
                        ret.put(date, instance);
                    }

                    totalCalculateMillisWithInstanceTime += totalCalculateMillis;
                }

                // Moves to the next day index by one day of milliseconds.
                instanceTime += 24L * 60L * 60L * 1000L;
            }
        }
        return ret;
    }

    /** 存储时期总天数
     * @param source        存储对象
     * @param endTimeOffset    需要存储的时期总天数
     * @return                返回存储结果
     */
    private static int encodeEndOffset(int source, int endTimeOffset) {
        return maskMerge(source, (endTimeOffset << 5), FLAG_MASK_TOTAL_DAYS);
    }

    /** 存储当前日在时期中的相对天数
     * @param source        存储对象
     * @param startTimeOffset    当前日在该时期中的相对天数
     * @return                返回存储结果
     */
    private static int encodeStartOffset(int source, int startTimeOffset) {
        return maskMerge(source, (startTimeOffset << 13), FLAG_MASK_DAY_OFFSET);
    }

}
