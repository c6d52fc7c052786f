/*
 * Manages the app's clock records on top of a generic alarm scheduler. It checks and fills in new
 * or edited clocks, stores them through the clock DAO, works out their next ring time, and retires
 * or reschedules clocks whose time has passed. One instance is kept per process, built from the
 * application context. It holds a mode flag that many methods compare with 1 to relax time checks,
 * skip deletions or skip tracking. Most changes end with notifyScheduleFinished(code) and
 * markClockUsed on the preferences. A static list of uuids, shared by every caller, records tagged
 * clocks until clearTags empties it.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.e.defaults.ClockUtils;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.database.ClockDao;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.ProfileProvider;
import com.torvonix.android.zdclock.database.ReminderDao;
import com.torvonix.android.zdclock.logic.AlarmVerifier;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.MediaLogic;
import com.torvonix.android.zdclock.logic.AppConstants.StringRes;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Progress;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.BaseAlarmScheduler;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.track.ClockTracker;
import com.torvonix.android.zdclock.util.AlarmUtils;
import com.torvonix.android.zdclock.util.ClockCheckUtils;
import com.torvonix.android.zdclock.util.LogUtils;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Overrides the scheduler hooks getAlarmTime, getItems and saveItem so the base class reads and
 * writes clocks through the clock DAO.
 */
public final class ClockLogicImpl extends BaseAlarmScheduler<Clock> implements ClockLogic {
    /**
     * Created on the first obtainInstance call and kept in this static field from then on; every
     * later call returns the same object.
     */
    private static ClockLogic instance;
    /**
     * Uuids tagged through setTagSelected. The list is static, so it outlives any single caller,
     * and setTagSelected keeps it free of duplicates.
     */
    private static List<String> tags = new ArrayList<String>();

    private ProfileProvider typeStore;
    private ClockDao clockDao;
    private ReminderDao recordStore;
    private MediaLogic classifier;
    private AppPreferences notifier;
    private AlarmVerifier validator;

    /**
     * Starts at 0. The code only ever compares it with 1, and the last obtainInstance call sets it
     * for every user of the shared instance.
     */
    private int mode = 0;

    Context context;

    /**
     * Receives the application context from obtainInstance and fetches every collaborator once, so
     * the rest of the class assumes these fields are non-null.
     */
    private ClockLogicImpl(Context context) {
        super(context);
        this.context = context;
        typeStore = DaoFactory.getProfileDao(context);
        clockDao = DaoFactory.getClockDao(context);
        recordStore = DaoFactory.getReminderDao(context);
        classifier = AlarmStore.getInstance(context);
        notifier = AppPreferences.getInstance(context);
        validator = ClockCheckService.getInstance(context);
    }

    static ClockLogic getInstance(Context context) {
        // Passes the current mode when an instance already exists, so a plain getInstance call
        // keeps a mode set earlier. Before the first instance exists it uses 0.
        return ClockLogicImpl.obtainInstance(context, instance == null ? 0 : instance.getMode());
    }

    static ClockLogic obtainInstance(Context context, int mode) {
        // Stores the application context rather than the caller's, so the long-lived singleton
        // does not hold a shorter-lived context such as an activity.
        if (instance == null) {
            instance = new ClockLogicImpl(context.getApplicationContext());
        }
        // Runs on every call, so whichever caller asked most recently decides the mode for all.
        instance.setMode(mode);
        return instance;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    protected long getAlarmTime() {
        // Scheduler hook: the base class gets the next ring time straight from the DAO.
        return clockDao.findNextAlarmTime();
    }

    @Override
    protected List<Clock> getItems() {
        // Scheduler hook: the base class gets the due clocks from the DAO.
        return clockDao.findDue();
    }

    /**
     * Turns a clock on (done true) or off (done false). It returns false only for a null clock.
     * Otherwise it returns true even when nothing changes or a step fails, because every
     * scheduling error is caught. Nothing happens, not even a notification, when isActive()
     * already equals the requested value.
     */
    private boolean updateClockState(Clock clock, boolean done) {
        boolean result = true;
        if (clock == null) {
            result = false;
        } else {
            // Turning a clock off only writes the flag. Turning it on first makes sure the next
            // ring time is not in the past.
            if (clock.isActive() != done) {
                long id = clock.getId();
                if (done) {
                    if (isEnabled(clock)) {
                        // Example: next time 1000, alarm time 5000, now 3000. The next time is
                        // behind now but the alarm time is still ahead, so the next time becomes
                        // 5000 and is saved without asking the scheduler.
                        if (clock.getNextAlarmTime() < TimeUtils.now()) {
                            try {
                                if (clock.getNextAlarmTime() < clock.getAlarmTime() && clock.getAlarmTime() >= System.currentTimeMillis()) {
                                    clock.setNextAlarmTime(clock.getAlarmTime());
                                    persistClock(clock);
                                } else {
                                    super.scheduleItem(clock);
                                }

                                // Reached only when the stored time or the scheduler succeeded.
                                // After a loop-gap, date or state error the flag is left
                                // unchanged.
                                clockDao.setEnabled(id, done);
                            } catch (InvalidLoopGapException e) {
                            } catch (AlarmValidationException e) {
                                // A clock that fails validation is deleted, except in mode 1,
                                // where it is switched on anyway.
                                if (mode != 1) {
                                    deleteClockBase(clock);
                                } else {
                                    clockDao.setEnabled(id, done);
                                }
                            } catch (InvalidDateException e) {
                            } catch (AlarmStateException e) {
                            }
                        } else {
                            clockDao.setEnabled(id, done);
                        }
                    } else {
                        // For clocks isEnabled rejects, a past next time is rescheduled, but only
                        // outside mode 1. Errors are printed and the check below still runs.
                        if (clock.getNextAlarmTime() < TimeUtils.now()) {
                            if (mode != 1) {
                                try {
                                    super.scheduleItem(clock);
                                } catch (InvalidLoopGapException e) {
                                    e.printStackTrace();
                                } catch (AlarmValidationException e) {
                                    e.printStackTrace();
                                } catch (InvalidDateException e) {
                                    e.printStackTrace();
                                } catch (AlarmStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Keeps the clock and switches it on if its next time is before its alarm
                        // time, still in the future, or mode is 1. Example: next 2000, alarm 1500,
                        // now 3000 fails all three tests, so the validator sees the clock and it
                        // is then deleted.
                        if (clock.getNextAlarmTime() < clock.getAlarmTime() || clock.getNextAlarmTime() > TimeUtils.now() || mode == 1) {
                            clockDao.setEnabled(id, done);
                        } else {
                            validator.check(clock);
                            deleteClockBase(clock);
                        }
                    }
                } else {
                    clockDao.setEnabled(id, done);
                }

                // Runs after every real change, including the deletion branch.
                notifyScheduleFinished(4);
                notifier.markClockUsed();
            }

        }
        return result;
    }

    /**
     * Returns null for a null clock, otherwise two strings. The first is the formatted date. The
     * second is the positive year gap as text, or null when there is no gap or the year is 1000.
     */
    private static String[] formatDateParts(Clock alarm, Context context) {
        String[] parts;
        if (alarm == null) {
            parts = null;
        } else {
            parts = new String[2];
            String repeatDays = alarm.getRepeatDays();
            long orgYear, newYear;
            if (StringUtils.isNotEmpty(repeatDays)) {
                // Indexes 0 to 2 are read as year, month and day, so the parsed array must hold at
                // least three values or this throws. buildSummary catches that.
                int[] dateParts = DateUtils.parseDateParts(repeatDays);
                newYear = dateParts[0];

                parts[0] = DateUtils.toDateString(dateParts[0], dateParts[1], dateParts[2]);
                // Compares with the year DateUtils.getLunarYear derives from the alarm time.
                orgYear = DateUtils.getLunarYear(alarm.getAlarmTime());
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(alarm.getAlarmTime());

                orgYear = TimeUtils.getYear(alarm.getAlarmTime());
                // Calendar year of the alarm time in the device's default time zone.
                newYear = c.get(Calendar.YEAR);
                String format;
                // the year 1000 marks a date without a year
                if (newYear == 1000) {
                    format = context.getString(StringRes.date_format_no_year);
                } else {
                    format = context.getString(StringRes.date_format_with_year);
                }

                parts[0] = TimeUtils.formatTime(alarm.getAlarmTime(), format);
            }

            // Example: if orgYear is 5 more than newYear, the second string is "5". A gap of zero
            // or less leaves it null.
            if (newYear != 1000 && orgYear - newYear > 0) {
                parts[1] = String.valueOf(orgYear - newYear);
            }
        }

        return parts;
    }

    /**
     * Null-safe. True only for types 7 and 8, which saveClock uses to choose the creation time.
     */
    public static boolean isSpecialType(Clock alarm) {
        boolean result = false;
        if (alarm != null) {
            int type = alarm.getClockType();
            if (7 == type || 8 == type) {
                result = true;
            }
        }
        return result;
    }

    private void fillDefaultSetting(Clock alarm) {
        // An existing ringtone is kept. Only a missing one is looked up by clock type.
        if (alarm.getRingtone() == null) {
            alarm.setRingtone(classifier.getAlarmById(alarm.getClockType()));
        }
    }

    @Override
    protected void saveItem(Clock item) {
        // Scheduler hook: saves the clocks the base class has rescheduled.
        persistClock(item);
    }

    private void persistClock(Clock clock) {
        // Calls updateBasicValues before save on every persist, in that order.
        clockDao.updateBasicValues(clock);
        clockDao.save(clock);
    }

    /**
     * 处理过时闹钟
     */
    private void finishClock(Clock clock) throws InvalidLoopGapException {
        if (clock != null) {
            validator.check(clock);
            if (clock.getNextAlarmTime() < clock.getAlarmTime() && clock.getAlarmTime() >= System.currentTimeMillis()) {
                clock.setNextAlarmTime(clock.getAlarmTime());
                persistClock(clock);
            } else {
                if (isEnabled(clock)) {
                    try {
                        super.scheduleItem(clock);
                    } catch (AlarmValidationException e) {
                        if (mode != 1) {
                            // setClockDone with false deletes the row, so a clock that fails
                            // validation is removed, except in mode 1.
                            setClockDone(clock.getId(), false);
                        }
                    } catch (InvalidDateException e) {
                        e.printStackTrace();
                    } catch (AlarmStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    CalendarEvent extra = clock.getExtra();
                    // True only when extra exists and its description equals "". A null extra or a
                    // null description counts as not empty.
                    boolean desc_empty = extra != null && "".equals(extra.description);
                    // For type 30 with an empty description, a sticky clock has its repeat reset
                    // and is saved, and a non-sticky one is deleted. In both cases control still
                    // falls through to the check below.
                    if (desc_empty && clock.getClockType() == 30 && clock.isSticky()) {
                        ClockUtils.resetToDefaultRepeat(clock);
                        persistClock(clock);
                    } else if (desc_empty && clock.getClockType() == 30 && !clock.isSticky()) {
                        setClockDone(clock.getId(), false);
                    }

                    // Outside mode 1 with a non-empty description, the same sticky-reset-or-delete
                    // rule applies. In mode 1, or with an empty description, the clock is only
                    // switched off.
                    if (mode != 1 && !desc_empty) {
                        if (clock.getClockType() == 30 && clock.isSticky()) {
                            ClockUtils.resetToDefaultRepeat(clock);
                            persistClock(clock);
                        } else {
                            setClockDone(clock.getId(), false);
                        }
                    } else {
                        // 置为不生效
                        setClockEnabled(clock.getId(), false);
                    }
                }
            }
            // Sent whenever the clock was non-null and no exception escaped.
            notifyScheduleFinished(4);
        }
    }

    /**
     * Same two-part result as formatDateParts, but it uses the instance context and has no null
     * check, so the clock must be non-null. getSummary depends on parts[0].
     */
    private String[] resolveTimeParts(Clock alarm) {
        String[] parts = new String[2];
        String repeatDays = alarm.getRepeatDays();
        long orgYear, newYear;
        if (StringUtils.isNotEmpty(repeatDays)) {
            int[] dateParts = DateUtils.parseDateParts(repeatDays);
            newYear = dateParts[0];

            parts[0] = DateUtils.toDateString(dateParts[0], dateParts[1], dateParts[2]);
            orgYear = DateUtils.getLunarYear(alarm.getAlarmTime());
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getAlarmTime());

            orgYear = TimeUtils.getYear(alarm.getAlarmTime());
            newYear = c.get(Calendar.YEAR);
            String format;
            if (newYear == 1000) {
                format = context.getString(StringRes.date_format_no_year);
            } else {
                format = context.getString(StringRes.date_format_with_year);
            }

            parts[0] = TimeUtils.formatTime(alarm.getAlarmTime(), format);
        }

        if (newYear != 1000 && orgYear - newYear > 0) {
            parts[1] = String.valueOf(orgYear - newYear);
        }
        return parts;
    }

    private static void initDefaults(Clock clock) {
        int clockType = clock.getClockType();
        // A non-positive nextTime gets 300000 for type 11 and 600000 for every other type, so
        // after this step nextTime is always positive.
        if (clock.getNextTime() <= 0) {
            if (clockType == 11) {
                clock.setNextTime(300000L);
            } else {
                clock.setNextTime(600000L);
            }
        }

        // Snooze count by type: the listed types get 0, type 16 gets 5, type 22 keeps its value,
        // and all others get 2.
        switch (clockType) {
            case 1:
            case 2:
            case 9:
            case 10:
            case 26:
            case 28:
                clock.setSnoozeCount(0);
                break;
            case 11:
                // nextTime is non-zero here, so type 11 gets 5 whenever its count is non-zero.
                // Example: count 3 becomes 5, while count 0 stays 0.
                if (clock.getSnoozeCount() != 0 && clock.getNextTime() != 0) {
                    clock.setSnoozeCount(5);
                }
                break;
            case 16:
                clock.setSnoozeCount(5);
                break;
            case 22:
                break;
            default:
                clock.setSnoozeCount(2);
                break;
        }
    }

    @Override
    public List<Clock> createAlarmIntent(long clockId) {
        // Mode 1 lists child clocks of the id. Any other mode lists the clocks with that group id.
        if (mode == 1) {
            return clockDao.findChildren(clockId);
        } else {
            return clockDao.findByGroupId(clockId);
        }
    }

    @Override
    public boolean saveClock(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException, LogicException, AlarmDeleteException {
        boolean result = false;
        if (clock != null) {
            int state;
            // True when the clock already has a positive id. That path updates the existing row
            // and notifies with state 2. The other path adds a row and notifies with state 3.
            boolean newAlarm = (clock.getId() > 0);
            if (newAlarm) {
                state = 2;
                if (clock != null) {
                    // Zeroing the next time before validation makes validateNewClock compute it
                    // fresh from the edited fields.
                    clock.setNextAlarmTime(0);
                    validateNewClock(clock);
                    fillDefaultSetting(clock);

                    setTagSelected(clock.getUuid(), true);
                    result = clockDao.update(clock);
                    if (result) {
                        notifier.markClockUsed();
                    }
                }
            } else {
                state = 3;
                if (clock != null) {
                    // The uid is ensured before validation so that the tag and the background task
                    // get a uuid.
                    ClockTimeUtils.ensureClockUid(clock);
                    validateNewClock(clock);
                    if (isSpecialType(clock)) {
                        clock.setCreatedTime(TimeUtils.getSpecialTime());
                    } else {
                        clock.setCreatedTime(TimeUtils.getDefaultTime());
                    }

                    fillDefaultSetting(clock);

                    setTagSelected(clock.getUuid(), true);
                    result = clockDao.add(clock);
                    // The task is started on a new thread with this instance and the clock,
                    // whatever result add returned.
                    new Thread(new LiveCacheMigrateTask(this, clock)).start();

                    notifier.markClockUsed();
                }

                // Runs after the add whatever its result. Updates do not reach this call.
                AlarmUtils.scheduleAlarm(clock, this.context);
            }
            if (result) {
                notifyScheduleFinished(state);
            }
        }
        return result;
    }

    @Override
    public boolean saveClockDirect(Clock clock) {
        boolean result = false;
        if (clock != null) {
            int state;
            if (clock.getId() > 0) {
                state = 2;
                if (clock.isActive()) {
                    setTagSelected(clock.getUuid(), true);
                    result = clockDao.update(clock);
                    if (result) {
                        notifier.markClockUsed();
                    }
                } else {
                    result = setClockDone(clock.getId(), false);
                }
            } else {
                state = 3;
                if (clock != null) {
                    ClockTimeUtils.ensureClockUid(clock);
                    result = clockDao.add(clock);
                    notifier.markClockUsed();
                }

                AlarmUtils.scheduleAlarm(clock, this.context);
            }
            if (result) {
                notifyScheduleFinished(state);
            }
        }
        return result;
    }

    @Override
    public boolean existsInDb(Context context, Clock clock) {
        boolean result = false;
        if (clock != null) {
            // The context argument is used only to get the matcher. Matched clocks are checked
            // with existsByUid, others by looking up their uuid.
            if (ClockMatcher.getInstance(context).matches(clock)) {
                result = clockDao.existsByUid(clock);
            } else if (clockDao.findByUid(clock.getUuid()) != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Clock createDefaultClock() {
        Clock clock = new Clock(1);
        clock.setVolume(0);
        clock.setSource(0);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        // Calendar.clear leaves the field unset, so it resolves to 0 when getTimeInMillis computes
        // the time.
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        clock.setAlarmTime(c.getTimeInMillis());

        clock.setNextAlarmTime(System.currentTimeMillis());
        return clock;
    }

    @Override
    public List<Clock> getAllClocks() {
        // Same DAO query as the getItems hook.
        return clockDao.findDue();
    }

    @Override
    public List<Clock> getEnabledClocks() {
        return clockDao.findEnabled();
    }

    @Override
    public List<TextEntry> getReminders(long clockId) {
        return recordStore.findByClockId(clockId);
    }

    @Override
    public boolean setClockEnabled(long id, boolean enabled) {
        // A missing id makes findById return null, and updateClockState then returns false.
        return updateClockState(clockDao.findById(id), enabled);
    }

    @Override
    public boolean setClockDone(long alarmId, boolean done) {
        boolean result = false;
        // With done true only existence is checked and nothing is written. With false the row is
        // deleted. Either success sends notification 1.
        if (done) {
            result = clockDao.existsById(alarmId);
        } else {
            result = clockDao.deleteById(alarmId);
        }
        if (result) {
            notifyScheduleFinished(1);
            notifier.markClockUsed();
        }
        return result;
    }

    @Override
    public boolean deleteClockBase(Clock clock) {
        boolean result = false;
        if (clock != null) {
            // On a successful delete, also broadcasts the data action with extra "from" set to 7.
            // A failed delete sends nothing.
            result = clockDao.deleteById(clock.getId());
            if (result) {
                notifyScheduleFinished(1);
                notifier.markClockUsed();
                Intent intent = new Intent();
                intent.setAction("com.torvonix.android.zdclock.ACTION_MOMMENT_DATA");
                intent.putExtra("from", 7);
                this.context.sendBroadcast(intent);
            }
        }
        return result;
    }

    @Override
    public Clock getClockById(long id) {
        return clockDao.findById(id);
    }

    @Override
    public Clock getClockByKey(String key) {
        return clockDao.findByUid(key);
    }

    @Override
    public Clock getLiveClockByUid(String key) {
        return clockDao.findLiveByUid(key);
    }

    @Override
    public boolean isNew(String key) {
        // True for any uuid tagged with setTagSelected(key, true) since the last clearTags, in
        // this process.
        return tags.contains(key);
    }

    @Override
    public String buildSummary(Clock clock, String multi) {
        String result = null;
        if (clock == null) {
            result = null;
        } else {
            int type = clock.getClockType();
            try {
                switch (type) {
                    case 1: {
                        StringBuilder builder = new StringBuilder().append(multi);
                        String[] parts = formatDateParts(clock, context);
                        // Only the year gap is used here. It adds a space and the type-specific
                        // years phrase when the gap is non-null.
                        if (parts[1] != null) {
                            builder.append(" ").append(context.getString(StringRes.calendar_years_format, parts[1]));
                        }
                        result = builder.toString();
                        break;
                    }
                    case 2: {
                        StringBuilder builder = new StringBuilder().append(multi);
                        String[] parts = formatDateParts(clock, context);
                        if (parts[1] != null) {
                            builder.append(" ").append(context.getString(StringRes.anniversary_years_format, parts[1]));
                        }
                        result = builder.toString();
                        break;
                    }
                    case 16:
                        // Formats the loop gap and the number of loop times, so a null loop-time
                        // list throws and is caught below.
                        result = this.context.getString(StringRes.count_progress_format, clock.getLoopGap(), clock.getLoopTimes().size());
                        break;
                    default:
                        result = multi;
                        break;
                }
            } catch (Exception e) {
                Log.e("ZDClock", e.toString());
                result = multi;
            }
        }

        return result;
    }

    @Override
    public String getSummary(Clock clock) {
        String result = null;
        if (clock != null) {
            int type = clock.getClockType();
            try {
                switch (type) {
                    case 1: {
                        String[] parts = resolveTimeParts(clock);
                        StringBuilder builder = new StringBuilder();
                        builder.append(parts[0]);
                        if (parts[1] != null) {
                            builder.append(" ").append(context.getString(StringRes.calendar_years_format, parts[1]));
                        }
                        result = builder.toString();
                        break;
                    }
                    case 2: {
                        String[] parts = resolveTimeParts(clock);
                        StringBuilder builder = new StringBuilder();
                        builder.append(parts[0]);
                        if (parts[1] != null) {
                            builder.append(" ").append(context.getString(StringRes.anniversary_years_format, parts[1]));
                        }
                        result = builder.toString();
                        break;
                    }
                    case 7:
                    case 8:
                        result = AlarmCalculator.buildSummary(context, clock);
                        break;
                    case 16:
                        result = context.getString(StringRes.count_progress_format, clock.getLoopGap(), clock.getLoopTimes().size());
                        break;
                    case 23: {
                        int interval = clock.getLoopGap();
                        StringBuilder builder = new StringBuilder();
                        // A gap of 1 passes "" to the interval format in place of the number. Any
                        // other gap passes the number itself.
                        if (interval == 1) {
                            builder.append(context.getString(StringRes.repeat_interval_format, ""));
                        } else {
                            builder.append(context.getString(StringRes.repeat_interval_format, interval));
                        }
                        // Adds a space and the text DateFormat builds from the alarm time with the
                        // given pattern.
                        result = builder.append(" ").append(DateFormat.format("", clock.getAlarmTime())).toString();
                        break;
                    }
                    default:
                        // Every type not listed above gets the base scheduler's description.
                        result = getRepeatSummary(clock);
                        break;
                }
            } catch (Exception e) {
                Log.e("ZDClock", e.toString());
            }
        }
        return result;
    }

    @Override
    public void clearTags() {
        tags.clear();
    }

    @Override
    public boolean computeNextTime(Clock clock) {
        boolean result;
        try {
            finishClock(clock);
            result = true;
        } catch (InvalidLoopGapException e) {
            Log.e("ZDClock", e.toString());
            result = false;
        }
        return result;
    }

    @Override
    public void finishClocks(List<Clock> clocks) {
        if (clocks != null) {
            // Each clock is finished on its own, so one loop-gap error is logged and the rest
            // still run. Null entries do nothing.
            for (Clock clock : clocks) {
                try {
                    finishClock(clock);
                } catch (InvalidLoopGapException e) {
                    LogUtils.logError("finishClock", e);
                }
            }
        }
    }

    @Override
    public void refreshNotifyTime(Clock clock) {
        if (!clock.isActive() && clock.getNextAlarmTime() < TimeUtils.now()) {
            boolean enabled = isEnabled(clock);
            try {
                // The test is strictly greater than now, whereas updateClockState and finishClock
                // accept an alarm time equal to the current time.
                if (clock.getNextAlarmTime() < clock.getAlarmTime() && clock.getAlarmTime() > TimeUtils.now()) {
                    clock.setNextAlarmTime(clock.getAlarmTime());
                    persistClock(clock);
                    notifyScheduleFinished(4);
                } else if (enabled) {
                    super.scheduleItem(clock);
                    // After rescheduling, only the new next time is written, not the whole clock.
                    clockDao.updateTime(clock.getId(), clock.getNextAlarmTime());
                    notifyScheduleFinished(4);
                }
            } catch (InvalidLoopGapException e) {
            } catch (AlarmValidationException e) {
            } catch (InvalidDateException e) {
            } catch (AlarmStateException e) {
            }
        }
    }

    @Override
    public List<Clock> getAlarmManager() {
        return clockDao.findByIds(new int[]{});
    }

    @Override
    public void scheduleItem(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException {
        // Makes the base scheduling step public through the ClockLogic interface.
        super.scheduleItem(clock);
    }

    public void deleteClockRaw(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException {
        super.scheduleItem(clock);
    }

    @Override
    public void validateClock(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException {
        // Static check with no instance state. The scheduler's exceptions pass straight to the
        // caller.
        BaseAlarmScheduler.checkItem(clock);
    }

    @Override
    public boolean deleteClocks(int... ids) {
        // Everything is rescheduled only when the DAO reports success.
        boolean done = clockDao.deleteByIds(ids);
        if (done) {
            rescheduleAll();
        }
        return done;
    }

    @Override
    public void setTagSelected(String key, boolean add) {
        // Adds only when missing and removes only when present, so the list never holds
        // duplicates. The linear contains makes each call cost the list length.
        boolean found = tags.contains(key);
        if (!found && add) {
            tags.add(key);
        } else if (found && !add) {
            tags.remove(key);
        }
    }

    @Override
    public void prepareClock(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException, LogicException {
        AlarmCalculator.checkFields(clock);
        if (clock.getItemState() != 1) {
            if (ClockUtils.isSpecialType(clock)) {
                ClockUtils.resetToDefaultRepeat(clock);
            }
            List<Long> repeatTimes = clock.getLoopTimes();
            // Loop times are derived only when none exist, so existing ones are kept.
            if (repeatTimes == null || repeatTimes.isEmpty()) {
                fillRepeatTimes(clock);
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(clock.getAlarmTime());
            // a date without a real year takes the current year
            if (c.get(Calendar.YEAR) < 1000) {
                // Only the year changes. Month, day and time of day keep their values in the
                // default time zone.
                c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                clock.setAlarmTime(c.getTimeInMillis());
            }
            clock.setNextAlarmTime(AlarmCalculator.calcNotifyTime(clock));
            long firstTime = calcFirstAlarmTime(clock);
            // Example: first time 1000, next time 2000, now 3000 means both have passed. An
            // enabled clock throws here, and any other clock gets alarm time 1000.
            if (firstTime <= TimeUtils.now() && clock.getNextAlarmTime() <= TimeUtils.now()) {
                if (isEnabled(clock)) {
                    throw new LogicException();
                }
                if (clock.getClockType() == 30 && clock.isSticky()) {
                    clock.setAlarmTime(firstTime);
                    clock.setAlarmTime(firstTime);
                    ClockUtils.resetToDefaultRepeat(clock);
                    clock.setExpireTime(0L);
                } else {
                    clock.setAlarmTime(firstTime);
                    clock.setAlarmTime(firstTime);
                }
            } else {
                if (clock.getAlarmTime() == 0L) {
                    clock.setAlarmTime(firstTime);
                }
                // If the next time has passed, the alarm time is first raised to firstTime when it
                // too is past. It is then replaced by the next occurrence computed from it.
                if (clock.getNextAlarmTime() < System.currentTimeMillis()) {
                    if (clock.getAlarmTime() < System.currentTimeMillis()) {
                        clock.setAlarmTime(firstTime);
                    }
                    clock.setAlarmTime(calcNextAlarmTime(clock));
                }
            }
            // An empty name takes the profile label for the clock type, except for type 1003. A
            // missing profile leaves the name empty.
            if (!StringUtils.isNotEmpty(clock.getName()) && clock.getClockType() != 1003) {
                Progress profile = typeStore.getProfile(clock.getClockType());
                if (profile != null) {
                    clock.setName(profile.getLabel());
                }
            }
            // Runs last, so the nextTime and snooze defaults use the clock's final type.
            initDefaults(clock);
        }
    }

    public void validateNewClock(Clock clock) throws InvalidDateException, AlarmStateException, InvalidLoopGapException, AlarmValidationException, LogicException, AlarmDeleteException {
        // Like prepareClock, but it also limits type 22, honours notify-now, and outside mode 1
        // rejects any clock whose first ring time is not in the future. saveClock calls it before
        // every update or add.
        AlarmCalculator.checkFields(clock);
        if (clock.getItemState() != 1) {
            if (clock.getClockType() == 22) {
                // only one clock of this type may be stored
                Clock existing = clockDao.getFirst();
                // Compares with the DAO's getFirst result. It throws when that clock exists and
                // this one is unsaved (id 0) or has another id, so only a re-save of that same row
                // gets through.
                if (existing != null && (clock.getId() == 0L || clock.getId() != existing.getId())) {
                    throw new AlarmDeleteException();
                }
            }
            List<Long> repeatTimes = clock.getLoopTimes();
            if (repeatTimes == null || repeatTimes.isEmpty()) {
                fillRepeatTimes(clock);
            }
            AlarmCalculator.normalizeTime(clock);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(clock.getAlarmTime());
            if (c.get(Calendar.YEAR) < 1000) {
                c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                clock.setAlarmTime(c.getTimeInMillis());
            }
            if (ClockCheckUtils.isNotifyNow(clock)) {
                // A notify-now clock gets the current time as its next time instead of a computed
                // one.
                clock.setNextAlarmTime(System.currentTimeMillis());
            } else {
                clock.setNextAlarmTime(AlarmCalculator.calcNotifyTime(clock));
            }
            long firstTime = calcFirstAlarmTime(clock);
            if (mode != 1 && firstTime <= TimeUtils.now()) {
                throw new LogicException();
            }
            clock.setAlarmTime(firstTime);
            // The second calculation reads the alarm time set just above, so the two calls can
            // return different values.
            clock.setAlarmTime(calcNextAlarmTime(clock));
            if (clock.getNextTime() <= 0L) {
                // Unlike initDefaults, every type gets the same fallback here.
                clock.setNextTime(600000L);
            }
            if (mode != 1 && !StringUtils.isNotEmpty(clock.getName())) {
                Progress profile = typeStore.getProfile(clock.getClockType());
                if (profile != null) {
                    clock.setName(profile.getLabel());
                }
            }
            if (clock.getRingtone() == null) {
                clock.setRingtone(classifier.getAlarmById(clock.getClockType()));
            }
            if (mode != 1) {
                // Tracking is skipped in mode 1, as are the name fill and the past-time rejection.
                ClockTracker.onClockValidated(clock);
            }
        }
    }

    /** Sets the loop times a rule derives from the clock itself (see addOccurrence). */
    private static void fillRepeatTimes(Clock clock) {
        addOccurrence(clock);
    }

    /** The first time the clock rings from now on. */
    private static long calcFirstAlarmTime(Clock clock) throws InvalidDateException, InvalidLoopGapException {
        return AlarmCalculator.calcNextTime(clock);
    }

    /** The next occurrence of the clock from now on. */
    private static long calcNextAlarmTime(Clock clock) throws InvalidDateException, InvalidLoopGapException {
        // Same call as calcFirstAlarmTime. The two differ only through the clock fields changed
        // between the calls.
        return AlarmCalculator.calcNextTime(clock);
    }

    private String getRepeatSummary(Clock clock) {
        // Cast to the scheduler's item type so the base description builder can read the repeat
        // rule.
        return getDescription((AlarmItem) clock);
    }

    @Override
    public boolean exists(String key) {
        // A uuid lookup, so tags and the live-clock query play no part.
        return getClockByKey(key) != null;
    }

    /**
     * 是否在当前的时间之后有生效
     */
    @Override
    public boolean isLoopClock(AlarmItem item) {
        int loopType = item.getLoopType();
        // True for every loop type except 0 and 17. canSkip applies the same test.
        return loopType != 0 && loopType != 17;
    }

    @Override
    public boolean canSkip(Clock clock) {
        return isLoopClock(clock);
    }

    @Override
    public boolean isOverdue(Clock clock) {
        // True if any holds: isEnabled accepts the clock, it is a sticky type 30 clock, or its
        // next time is in the future but before the alarm time. Example: now 1000, next 2000,
        // alarm 3000 is true.
        return isEnabled(clock)
                || clock.getClockType() == 30 && clock.isSticky()
                || (clock.getNextAlarmTime() > System.currentTimeMillis() && clock.getNextAlarmTime() < clock.getAlarmTime());
    }

    @Override
    public Clock createClock(String sourceFlag, String defName) {
        // Builds an unsaved type 30 clock with alarm time 0. initDefaults gives it nextTime 600000
        // and snooze count 2.
        Clock result = new Clock(30);
        result.setVolume(0);
        result.setAlarmTime(0);

        result.setRingtone(classifier.getAlarmById(30));
        initDefaults(result);

        result.setSource(17);
        // defName is stored as repeat days only when it is non-empty, and sourceFlag always
        // becomes the name.
        if (StringUtils.isNotEmpty(defName)) {
            result.setRepeatDays(defName);
        }

        result.setName(sourceFlag);

        return result;
    }

}
