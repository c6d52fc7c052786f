package com.torvonix.android.common.utils;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类: day checks, ranges and formatting in the device's time zone.
 */
public final class TimeUtils {

    public static final long ONE_DAY = 24 * 3600 * 1000L;

    /** Pushes and update tips are shown only from this hour (inclusive)... */
    private static final int NOTIFY_START_HOUR = 8;
    /** ...up to this hour (exclusive). */
    private static final int NOTIFY_END_HOUR = 22;

    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getCurrentTimeMillis() {
        return now();
    }

    /** The current time on a whole minute: the time given to new alarms and clocks. */
    public static long getDefaultTime() {
        return now() / 60000L * 60000L;
    }

    /** The current time to the millisecond: special clocks keep it as their creation time. */
    public static long getSpecialTime() {
        return now();
    }

    /** A gap of whole days as milliseconds. */
    public static long getLoopTime(int gapDays) {
        return gapDays * ONE_DAY;
    }

    /** Midnight at the start of the day holding time. */
    public static long getDayStart(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static long addDays(long dayStart, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStart);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    public static long getTodayMillis() {
        return getDayStart(now());
    }

    /** {first millisecond, last millisecond} of the day holding time. */
    public static long[] getRange(long time) {
        long start = getDayStart(time);
        return new long[] { start, addDays(start, 1) - 1 };
    }

    public static long[] getDayRange() {
        return getRange(now());
    }

    public static long[] getTodayRange() {
        return getDayRange();
    }

    /** {next midnight, the midnight after it}: when the date changes next. */
    public static long[] getDateChangeTimes() {
        long tomorrow = addDays(getTodayMillis(), 1);
        return new long[] { tomorrow, addDays(tomorrow, 1) };
    }

    /**
     * {upper bound (exclusive), lower bound (inclusive)} of a valid birth date: from 1901-01-01
     * (the first year of the lunar tables) up to the end of today.
     */
    public static long[] getLimits() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1901, Calendar.JANUARY, 1);
        return new long[] { addDays(getTodayMillis(), 1), cal.getTimeInMillis() };
    }

    public static long[] getBirthdayRange() {
        return getLimits();
    }

    /** Whole calendar days from today to the day of time (negative for past days). */
    public static int daysFromToday(long time) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(getTodayMillis());
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(getDayStart(time));
        int sign = 1;
        if (to.before(from)) {
            Calendar swap = from;
            from = to;
            to = swap;
            sign = -1;
        }
        int days = 0;
        while (from.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
            days += from.getActualMaximum(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR) + 1;
            from.set(from.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        }
        days += to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
        return sign * days;
    }

    public static int daysFromNow(long time) {
        return daysFromToday(time);
    }

    public static boolean isToday(long time) {
        return daysFromToday(time) == 0;
    }

    public static boolean isTomorrow(long time) {
        return daysFromToday(time) == 1;
    }

    public static boolean isDayAfterTomorrow(long time) {
        return daysFromToday(time) == 2;
    }

    public static boolean isYesterday(long time) {
        return daysFromToday(time) == -1;
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayStart(time1) == getDayStart(time2);
    }

    /** True when time lies before today, i.e. what was done then must be done again today. */
    public static boolean isOutdated(long time) {
        return time < getTodayMillis();
    }

    private static boolean isDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= NOTIFY_START_HOUR && hour < NOTIFY_END_HOUR;
    }

    public static boolean isNotifyTime() {
        return isDaytime();
    }

    public static boolean isPushAllowed() {
        return isDaytime();
    }

    /** Compares two times of day: negative, zero or positive. */
    public static int compareTime(int hour1, int minute1, int hour2, int minute2) {
        int a = hour1 * 60 + minute1;
        int b = hour2 * 60 + minute2;
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static boolean isTimeBefore(int hour1, int minute1, int hour2, int minute2) {
        return compareTime(hour1, minute1, hour2, minute2) < 0;
    }

    private static Calendar calendarOf(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal;
    }

    public static int getYear(long time) {
        return calendarOf(time).get(Calendar.YEAR);
    }

    /** Calendar.SUNDAY .. Calendar.SATURDAY. */
    public static int getDayOfWeek(long time) {
        return calendarOf(time).get(Calendar.DAY_OF_WEEK);
    }

    /** Which occurrence of its weekday in the month the day is (1 for the first Monday...). */
    public static int getWeekOfMonth(long time) {
        return calendarOf(time).get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }

    /** The day as a number yyyyMMdd. */
    public static long toDayKey(long time) {
        Calendar cal = calendarOf(time);
        return cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    /** {year, month (0-11, as Calendar and ClockJsonParser take it), day, hour, minute, second}. */
    public static int[] toFieldArray(long time) {
        Calendar cal = calendarOf(time);
        return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) };
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatMillis(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatTime(long time) {
        return format(time, "HH:mm");
    }

    public static String formatClockTime(long time) {
        return formatTime(time);
    }

    private static Locale localeOf(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /** Name of a Calendar.SUNDAY .. Calendar.SATURDAY weekday in the context's language. */
    public static String getWeekdayName(Context context, int dayOfWeek) {
        return DateFormatSymbols.getInstance(localeOf(context)).getWeekdays()[dayOfWeek];
    }

    public static String formatWeekday(Context context, int dayOfWeek) {
        return getWeekdayName(context, dayOfWeek);
    }

    /** A day of the month as text: "5日" in Chinese, "5" otherwise. */
    public static String formatDay(Context context, int day) {
        Locale locale = localeOf(context);
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return day + "日";
        }
        return String.valueOf(day);
    }

    public static String getDayOfMonthName(Context context, int day) {
        return formatDay(context, day);
    }
}
