/*
 * Converts a clock's loop data and start time between the in-memory form and the compact strings
 * used in its JSON form. It also merges the time of day of one instant onto a date parsed from a
 * string. usesSeconds sets the scale: for those loop types, times are held in milliseconds but
 * exchanged in seconds, so parseLongList multiplies by 1000 and buildDataEx divides by 1000.
 * buildStartTimeEx writes year 1000 as "0000", which the parser reads back as year 0 and maps to
 * 1000.
 */
package com.torvonix.android.zdclock.validate;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Functions and utility methods for dates related to {@link Clock}s.
 */
public final class ClockDateUtils {

    /**
     * Loop types 3 and 11 exchange their loop times in seconds, and every other type uses
     * milliseconds as stored.
     */
    public static boolean usesSeconds(int loopType) {
        return (3 == loopType || 11 == loopType);
    }

    /**
     * A null array gives an empty list. For loop type 3 an entry 60 becomes 60000, and for other
     * types it stays 60.
     */
    public static List<Long> parseLongList(JSONArray data, int loopType) throws JSONException {

        List<Long> dataList = new ArrayList<>();

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                long time = data.getLong(i);

                if (usesSeconds(loopType)) {
                    time *= 1000L;
                }

                dataList.add(time);
            }
        }

        return dataList;
    }

    /**
     * Loop type 10 writes only the loop gap, so gap 5 gives "5". Otherwise the times are joined
     * with commas, so [60000, 120000] with loop type 11 gives "60,120". A null or empty time list
     * gives null, which makes the caller omit data_ex.
     */
    public static String buildDataEx(Clock clock) {
        final String ret;
        final StringBuilder dataEx = new StringBuilder();

        if (clock.getLoopType() == 10) {
            dataEx.append(clock.getLoopGap());
            ret = dataEx.toString();
        } else {
            final List<Long> dataList = clock.getLoopTimes();

            if (dataList != null && !dataList.isEmpty()) {
                for (long data : dataList) {
                    if (usesSeconds(clock.getLoopType())) {
                        data /= 1000L;
                    }

                    dataEx.append(data).append(',');
                }
                // Drops the trailing comma left by the loop.
                if (dataEx.length() > 0) {
                    dataEx.deleteCharAt(dataEx.length() - 1);
                }

                ret = dataEx.toString();
            } else {
                ret = null;
            }
        }

        return ret;
    }

    public static String buildStartTimeEx(Clock clock) {
        final StringBuilder startTimeEx = new StringBuilder();

        // Lunar clocks take year, month and day from the lunar string and only hour and minute
        // from the alarm time, with seconds fixed at 0. Both branches produce six dash-separated
        // numbers.
        if (StringUtils.isNotEmpty(clock.getLunar())) {
            final int[] startTimeStrParts = DateUtils.parseDateParts(clock.getLunar());
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(clock.getAlarmTime());

            startTimeEx.append(startTimeStrParts[0] == 1000 ? "0000" : String
                    .valueOf(startTimeStrParts[0])).append('-').append(startTimeStrParts[1])
                    .append('-').append(startTimeStrParts[2]).append('-')
                    .append(cal.get(Calendar.HOUR_OF_DAY)).append('-')
                    .append(cal.get(Calendar.MINUTE)).append('-')
                    .append(0);
        } else {
            final int[] startTimeParts = TimeUtils.toFieldArray(clock.getAlarmTime());
            startTimeEx.append(startTimeParts[0] == 1000 ? "0000" : String
                    .valueOf(startTimeParts[0])).append('-')
                    .append(startTimeParts[1]).append('-')
                    .append(startTimeParts[2]).append('-')
                    .append(startTimeParts[3]).append('-')
                    .append(startTimeParts[4]).append('-')
                    .append(startTimeParts[5]);
        }

        return startTimeEx.toString();
    }

    /**
     * Returns normalDate unchanged when the string does not parse. Otherwise it keeps the parsed
     * date and copies hour, minute, second and millisecond from normalDate, read in the default
     * time zone.
     */
    public static long mergeTimeOfDaySolar(final long normalDate, final String lunarDate) {
        Calendar lunarCal;
        try {
            lunarCal = DateUtils.parseCalendar(lunarDate);
        } catch (DateUtils.InvalidDateException e) {
            return normalDate;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(normalDate);

        lunarCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        lunarCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        lunarCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
        lunarCal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

        return lunarCal.getTimeInMillis();
    }

    /**
     * Same merge as mergeTimeOfDaySolar, except that the date string is read with the lunar
     * parser.
     */
    public static long mergeTimeOfDayLunar(final long normalDate, final String data) {
        Calendar cal;
        try {
            cal = DateUtils.parseLunarCalendar(data);
        } catch (DateUtils.InvalidDateException e) {
            return normalDate;
        }

        Calendar _cal = Calendar.getInstance();
        _cal.setTimeInMillis(normalDate);

        cal.set(Calendar.HOUR_OF_DAY, _cal.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, _cal.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, _cal.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, _cal.get(Calendar.MILLISECOND));

        return cal.getTimeInMillis();
    }

}
