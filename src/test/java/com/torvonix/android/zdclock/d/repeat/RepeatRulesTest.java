package com.torvonix.android.zdclock.d.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvonix.android.zdclock.model.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** Next times of the repeat rules, one test per rule family, from a Wednesday 10:30; one description. */
@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {
    private static final long H = 3600000L;

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static Clock clock(int loopType, long alarmTime, long from, Long... loopTimes) {
        Clock clock = new Clock(0);
        clock.setLoopType(loopType);
        clock.setAlarmTime(alarmTime);
        clock.setReferenceTime(from);
        clock.setLoopTimes(Arrays.asList(loopTimes));
        return clock;
    }

    private static long next(Clock clock) throws Exception {
        return RepeatRuleFactory.getRule(clock.getLoopType()).getNextTime(clock);
    }

    @Test
    public void dailyTimesGiveTheNextSlotTodayOrTomorrow() throws Exception {
        long alarm = at(2025, Calendar.JANUARY, 1, 8, 0);
        assertEquals(at(2025, Calendar.JANUARY, 15, 20, 0),
                next(clock(3, alarm, at(2025, Calendar.JANUARY, 15, 10, 30), 8 * H, 20 * H)));
        assertEquals(at(2025, Calendar.JANUARY, 16, 8, 0),
                next(clock(3, alarm, at(2025, Calendar.JANUARY, 15, 21, 0), 8 * H, 20 * H)));
    }

    @Test
    public void weekdaysGiveTheNextListedDayThisWeekOrNext() throws Exception {
        long alarm = at(2025, Calendar.JANUARY, 1, 9, 0);
        Long monday = (long) Calendar.MONDAY;
        Long friday = (long) Calendar.FRIDAY;
        assertEquals(at(2025, Calendar.JANUARY, 17, 9, 0),
                next(clock(2, alarm, at(2025, Calendar.JANUARY, 15, 10, 30), monday, friday)));
        assertEquals(at(2025, Calendar.JANUARY, 20, 9, 0),
                next(clock(2, alarm, at(2025, Calendar.JANUARY, 18, 10, 30), monday, friday)));
        // the second and the last Monday of the month
        long firstMonday = at(2025, Calendar.JANUARY, 6, 9, 0);
        assertEquals(at(2025, Calendar.FEBRUARY, 10, 9, 0),
                next(clock(6, firstMonday, at(2025, Calendar.JANUARY, 15, 10, 30), 2L)));
        assertEquals(at(2025, Calendar.JANUARY, 27, 9, 0),
                next(clock(6, firstMonday, at(2025, Calendar.JANUARY, 15, 10, 30), 0L)));
        // a listed day, before the alarm's time: still today
        assertEquals(at(2025, Calendar.JANUARY, 13, 9, 0),
                next(clock(2, alarm, at(2025, Calendar.JANUARY, 13, 7, 0), monday, friday)));
        assertEquals(at(2025, Calendar.JANUARY, 17, 9, 0),
                next(clock(2, alarm, at(2025, Calendar.JANUARY, 17, 8, 0), monday, friday)));
    }

    @Test
    public void dayAndWeekIntervalsCountFromTheStartDay() throws Exception {
        Clock everyThreeDays = clock(7, at(2025, Calendar.JANUARY, 13, 9, 0),
                at(2025, Calendar.JANUARY, 15, 10, 30), 9 * H);
        everyThreeDays.setLoopGap(3);
        assertEquals(at(2025, Calendar.JANUARY, 16, 9, 0), next(everyThreeDays));

        Clock everyTwoWeeks = clock(8, at(2025, Calendar.JANUARY, 6, 9, 0),
                at(2025, Calendar.JANUARY, 15, 10, 30), 9 * H);
        everyTwoWeeks.setLoopGap(2);
        assertEquals(at(2025, Calendar.JANUARY, 20, 9, 0), next(everyTwoWeeks));
        assertEquals(2, everyTwoWeeks.getLoopGap());

        // every second week on Monday and Thursday
        assertEquals(at(2025, Calendar.JANUARY, 20, 9, 0),
                next(clock(14, at(2025, Calendar.JANUARY, 6, 9, 0), at(2025, Calendar.JANUARY, 15, 10, 30),
                        2L, (long) Calendar.MONDAY, (long) Calendar.THURSDAY)));

        Clock everyNinetyMinutes = clock(11, at(2025, Calendar.JANUARY, 1, 8, 0),
                at(2025, Calendar.JANUARY, 15, 10, 10), 90 * 60000L);
        everyNinetyMinutes.setEndTime(at(2025, Calendar.JANUARY, 1, 22, 0));
        assertEquals(at(2025, Calendar.JANUARY, 15, 11, 0), next(everyNinetyMinutes));
        // past the last slot of the day (21:30): the start time of the next day
        everyNinetyMinutes.setReferenceTime(at(2025, Calendar.JANUARY, 15, 21, 40));
        assertEquals(at(2025, Calendar.JANUARY, 16, 8, 0), next(everyNinetyMinutes));
    }

    @Test
    public void monthDaysAndYearsGiveTheNextDate() throws Exception {
        long alarm = at(2025, Calendar.JANUARY, 1, 9, 0);
        assertEquals(at(2025, Calendar.JANUARY, 20, 9, 0),
                next(clock(1, alarm, at(2025, Calendar.JANUARY, 15, 10, 30), 1L, 20L)));
        assertEquals(at(2025, Calendar.FEBRUARY, 1, 9, 0),
                next(clock(1, alarm, at(2025, Calendar.JANUARY, 25, 10, 30), 1L, 20L)));

        // every month from the 31st: the last day of a shorter month
        Clock monthly = clock(10, at(2025, Calendar.JANUARY, 31, 9, 0), at(2025, Calendar.FEBRUARY, 5, 10, 30));
        monthly.setLoopGap(1);
        assertEquals(at(2025, Calendar.FEBRUARY, 28, 9, 0), next(monthly));

        assertEquals(at(2026, Calendar.MARCH, 10, 9, 0),
                next(clock(16, at(2025, Calendar.MARCH, 10, 9, 0), at(2025, Calendar.MARCH, 10, 9, 1), 1L)));
        assertEquals(at(2026, Calendar.FEBRUARY, 28, 9, 0),
                next(clock(16, at(2024, Calendar.FEBRUARY, 29, 9, 0), at(2025, Calendar.JANUARY, 15, 10, 30), 2L)));
        // a yearly date still ahead in the reference's year
        assertEquals(at(2025, Calendar.MARCH, 10, 9, 0),
                next(clock(16, at(2024, Calendar.MARCH, 10, 9, 0), at(2025, Calendar.JANUARY, 15, 10, 30), 1L)));
    }

    @Test
    public void weekIntervalsKeepTheHourAcrossADaylightSavingChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            long monday = at(2025, Calendar.JANUARY, 6, 9, 0);
            long from = at(2025, Calendar.APRIL, 2, 10, 30);
            assertEquals(at(2025, Calendar.APRIL, 3, 9, 0),
                    next(clock(14, monday, from, 2L, (long) Calendar.MONDAY, (long) Calendar.THURSDAY)));
            Clock everyTwoWeeks = clock(8, monday, from, 9 * H);
            everyTwoWeeks.setLoopGap(2);
            assertEquals(at(2025, Calendar.APRIL, 14, 9, 0), next(everyTwoWeeks));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void monthlyAlarmWithoutAMonthListIsStillDescribed() {
        Clock monthly = new Clock(0);
        monthly.setLoopType(12);
        monthly.setAlarmTime(at(2025, Calendar.JANUARY, 15, 9, 0));
        assertTrue(RepeatRuleFactory.getRule(12).describe(RuntimeEnvironment.getApplication(), monthly).endsWith("09:00"));
    }
}
