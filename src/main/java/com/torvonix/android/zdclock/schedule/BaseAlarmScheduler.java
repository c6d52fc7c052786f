/*
 * Computes and stores the next occurrence and reminder time for each periodic alarm item, then
 * registers one wake-up alarm with AlarmManager. scheduleAlarms merges the passed items into those
 * from getItems, and for each one it runs scheduleItem on a copy: updateAlarmTime asks the item's
 * RepeatRule for the next time, checks it against the end limit, derives the reminder time and
 * hands the item to saveItem. Afterwards notifyScheduleFinished arms the alarm at getAlarmTime,
 * replaces the previous one and broadcasts that scheduling is done. Subclasses supply storage and
 * the earliest alarm time.
 */
package com.torvonix.android.zdclock.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.d.repeat.BaseRepeatRule;
import com.torvonix.android.zdclock.d.repeat.RepeatRule;
import com.torvonix.android.zdclock.d.repeat.RepeatRuleFactory;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlarmScheduler<T extends AlarmItem> implements
        AlarmScheduler<T> {
    /**
     * Used for the AlarmManager service, string resources, PendingIntents and broadcasts.
     */
    private Context context;

    protected BaseAlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Casts the item to Clock, so every item passed in must be a Clock.
     */
    protected static void updateAlarmTime(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException {
        long targetTime = ClockTimeUtils.getNextTriggerTime(alarmItem);
        // The reference only moves forward. When the trigger time is earlier than the current
        // reference, the reference rises by 1 ms, and the rules' strictly-after comparisons then
        // pass over the occurrence at the old reference.
        alarmItem
                .setReferenceTime(targetTime < alarmItem.getReferenceTime() ? alarmItem
                        .getReferenceTime() + 1 : targetTime);
        long nextTime = computeNextTime(alarmItem);

        // 类型24的闹钟不受结束时间限制
        long endMillis = BaseRepeatRule.getEndMillis(alarmItem);
        if ((((Clock) alarmItem).getClockType() != 24)
                && (endMillis != 0 && nextTime > endMillis)) {
            throw new AlarmValidationException();
        }

        // The alarm time must be set before computeNotifyTime runs, because that method reads
        // getAlarmTime() as its target.
        alarmItem.setAlarmTime(nextTime);
        nextTime = computeNotifyTime(alarmItem);
        if ((((Clock) alarmItem).getClockType() != 24)
                && (endMillis != 0 && nextTime > endMillis)) {
            throw new AlarmValidationException();
        }
        alarmItem.setNextAlarmTime(nextTime);
    }

    /**
     * Checks that an item has a next time within its start and end; nothing is changed.
     */
    protected static void checkItem(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException {
        computeNextTime(alarmItem);
    }

    /**
     * Items of clock type 24 skip the end check. Throws AlarmValidationException when the next
     * time passes the end, and AlarmStateException when the end lies before the start. Both checks
     * run only when an end is set.
     */
    protected static long computeNextTime(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException {
        RepeatRule repeatRule = RepeatRuleFactory.getRule(alarmItem
                .getLoopType());
        long nextTime = repeatRule.getNextTime(alarmItem);
        long endMillis = BaseRepeatRule.getEndMillis(alarmItem);
        if (endMillis != 0) {

            if (((Clock) alarmItem).getClockType() != 24
                    && nextTime > endMillis) {
                throw new AlarmValidationException();
            }

            long startMillis = BaseRepeatRule.getStartMillis(alarmItem);
            if (endMillis < startMillis) {
                throw new AlarmStateException(startMillis, endMillis);
            }
        }

        return nextTime;
    }

    protected static long computeNotifyTime(AlarmItem alarmItem) {
        // The target is the occurrence set by updateAlarmTime, the gap the reminder lead time.
        long targetTime = alarmItem.getAlarmTime();

        long gap = alarmItem.getPreTime();

        long referenceTime = alarmItem.getReferenceTime();
        // Never places the reminder in the past: the reference is raised to the current time.
        if (referenceTime < TimeUtils.getCurrentTime()) {
            referenceTime = TimeUtils.getCurrentTime();
        }
        long nextTime = targetTime - gap;
        if (nextTime > referenceTime) {
            return nextTime;
        }

        // The step matches the size of the lead time. Example: target 10:00, lead 30 minutes,
        // reference 09:45:30. 09:30 is not after the reference, so the time steps back a minute at
        // a time from 10:00 and stops at 09:46.
        if (gap < 3600000L) { // 小于1小时
            return reduceByStep(targetTime, referenceTime, 60000L);
        } else if (gap < TimeUtils.ONE_DAY) { // 小于1天
            return reduceByStep(targetTime, referenceTime, 3600000L);
        } else { // 不少于1天
            return reduceByStep(targetTime, referenceTime, TimeUtils.ONE_DAY);
        }
    }

    /**
     * Returns the earliest of targetTime, targetTime − step, targetTime − 2·step and so on that is
     * still after referenceTime. It returns targetTime itself when even one step back would not be
     * after it.
     */
    private static long reduceByStep(long targetTime, long referenceTime,
            long step) {
        long nextTime = targetTime;
        while (nextTime - step > referenceTime) {
            nextTime -= step;
        }
        return nextTime;
    }

    /**
     * 根据提供的闹钟项的ruleType和闹钟项的基本时间设置闹钟项的loopTimes
     * 
     * @param alarmItem
     *            ：闹钟项
     */
    protected static void addOccurrence(AlarmItem alarmItem) {
        RepeatRule repeatRule = RepeatRuleFactory.getRule(alarmItem
                .getLoopType());
        Long loopUnit = repeatRule.getUnit(alarmItem);
        // Only rules with a non-null unit, such as DailyRepeatRule, replace the loop times, and
        // they replace them with a single-entry list.
        if (loopUnit != null) {
            alarmItem.setLoopTimes(new ArrayList<Long>());
            alarmItem.getLoopTimes().add(loopUnit);
        }
    }

    /**
     * Passing null schedules only the items from getItems.
     */
    @Override
    public final synchronized void rescheduleAll() {
        scheduleAlarms(null);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only one wake-up alarm is armed, at the time getAlarmTime gives. The broadcast announcing
     * that scheduling is done is sent even when that time is 0 or less.
     */
    public final synchronized void notifyScheduleFinished(int actionOfSchedule) {
        long alarmTime = getAlarmTime();

        if (alarmTime > 0) {
            AppPreferences appPref = AppPreferences.getInstance(context);
            AlarmManager alarmManager = getAlarmManager();
            long lastAlarmTime = appPref.getLastAlarmTime();
            // The saved last alarm time lets the previous alarm be cancelled before the new one is
            // set.
            if (lastAlarmTime > 0) {// 取消上次的闹钟提示
                alarmManager.cancel(createAlarmIntent(lastAlarmTime));
            }

            // Extras take no part in PendingIntent matching, so createAlarmIntent yields the same
            // PendingIntent each time, with its extra replaced through FLAG_UPDATE_CURRENT. The
            // cancel and the set above therefore act on one alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime,
                    createAlarmIntent(alarmTime));

            appPref.setLastAlarmTime(alarmTime);

            // 日期变更广播
            Intent it = new Intent();
            it.setAction("com.torvonix.android.zdclock.ACTION_DATE_CHANGED");
            it.addCategory("com.torvonix.android.zdclock.CATEGORY");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
            getAlarmManager().set(AlarmManager.RTC_WAKEUP,
                    TimeUtils.getDateChangeTimes()[0], pendingIntent);
        }

        Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_SCHEDULE_FINISH");
        intent.putExtra("ScheduleAction",
                actionOfSchedule);
        intent.addCategory("com.torvonix.android.zdclock.CATEGORY");
        context.sendBroadcast(intent);
    }

    private PendingIntent createAlarmIntent(long nextAlarmTime) {
        Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_ALARM_ALERT");
        intent.putExtra("com.torvonix.android.zdclock.NextAlarmTime", nextAlarmTime);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The passed items are added into the list getItems returns, so that list is changed in place.
     * When getItems returns null, the passed list is used unchanged.
     */
    @Override
    public final void scheduleAlarms(List<T> alarmItems) {
        List<T> localAlarmItems = getItems();
        if (localAlarmItems != null) {
            if (alarmItems != null) {
                localAlarmItems.addAll(alarmItems);
            }
            alarmItems = localAlarmItems;
        }

        if (alarmItems != null) {
            for (T alarmItem : alarmItems) {
                try {

                    RepeatRule rule = RepeatRuleFactory.getRule(alarmItem
                            .getLoopType());
                    if (rule != null && rule.isPeriodic()) {
                        // Each item is scheduled as a copy, and only saveItem stores the updated
                        // copy.
                        scheduleItem((T) alarmItem.copy());
                    }
                } catch (InvalidLoopGapException e) {
                    Log.i("ZDClock", "invalid loop gap value...");
                } catch (AlarmValidationException e) {
                    Log.i("ZDClock",
                            "It already over end time, this clock will be stopped");
                } catch (DateUtils.InvalidDateException e) {
                    e.printStackTrace();
                } catch (AlarmStateException e) {
                    e.printStackTrace();
                }
            }
            // Runs only when there was a list to go through.
            notifyScheduleFinished(0);
        }
    }

    @Override
    public final boolean isEnabled(AlarmItem alarmItem) {
        if (alarmItem != null) {
            RepeatRule repeatRule = RepeatRuleFactory.getRule(alarmItem
                    .getLoopType());
            return repeatRule != null && repeatRule.isPeriodic();
        }
        return false;
    }

    protected abstract List<T> getItems();

    /**
     * If updateAlarmTime throws, saveItem is skipped and the stored item stays as it was.
     */
    protected void scheduleItem(T itemModel)
            throws DateUtils.InvalidDateException, AlarmStateException,
            InvalidLoopGapException, AlarmValidationException {
        updateAlarmTime(itemModel);
        saveItem(itemModel);
    }

    protected abstract void saveItem(T itemModel);

    protected abstract long getAlarmTime();

    /**
     * Returns an empty string for a null item or an unknown loop type.
     */
    protected final String getDescription(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return "";
        }

        RepeatRule repeatRule = RepeatRuleFactory.getRule(alarmItem
                .getLoopType());
        return repeatRule == null ? "" : repeatRule.describe(context, alarmItem);
    }
}
