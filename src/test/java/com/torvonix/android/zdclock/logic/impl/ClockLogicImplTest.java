package com.torvonix.android.zdclock.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.TestDb;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.receiver.BaseAlarmReceiver;
import com.torvonix.android.zdclock.validate.AlarmValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockLogicImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyDatabase() throws Exception {
        TestDb.reset(context);
        // the logic keeps the context it was made with; each test has its own application
        java.lang.reflect.Field instance = ClockLogicImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Clock dailyClock(int clockType, int hour) {
        Clock clock = new Clock(clockType);
        clock.setUuid("test-" + clockType + "-" + hour);
        clock.setLoopType(3);
        clock.setAlarmTime(System.currentTimeMillis());
        clock.setLoopTimes(new ArrayList<Long>(Arrays.asList(hour * 3600000L)));
        return clock;
    }

    @Test
    public void savedClockIsStoredAndItsNextTimeArmed() throws Exception {
        ClockLogic logic = ClockLogicImpl.getInstance(context);
        Clock clock = dailyClock(0, 7);
        assertTrue(logic.saveClock(clock));

        Clock stored = DaoFactory.getClockDao(context).findLiveByUid("test-0-7");
        assertNotNull(stored);
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        if (expected.getTimeInMillis() <= System.currentTimeMillis()) {
            expected.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(expected.getTimeInMillis(), stored.getNextAlarmTime());
        assertEquals(Arrays.asList(7 * 3600000L), stored.getLoopTimes());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if ("com.torvonix.android.zdclock.ACTION_ALARM_ALERT".equals(intent.getAction())) {
                armed = a;
                assertEquals(expected.getTimeInMillis(),
                        intent.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0));
            }
        }
        assertNotNull(armed);
        assertEquals(AlarmManager.RTC_WAKEUP, armed.getType());
        assertEquals(expected.getTimeInMillis(), armed.getTriggerAtMs());

        // when the alert fires, the receiver gets the clock that rings at that time
        final List<Clock> rung = new ArrayList<Clock>();
        new BaseAlarmReceiver() {
            @Override
            protected void onAlarm(Context c, long now, List<Clock> clocks) {
                rung.addAll(clocks);
            }
        }.onReceive(context, shadowOf(armed.operation).getSavedIntent());
        assertEquals(1, rung.size());
        assertEquals("test-0-7", rung.get(0).getUuid());
    }

    @Test
    public void rungClockMovesToItsNextOccurrence() throws Exception {
        ClockLogic logic = ClockLogicImpl.getInstance(context);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - 120000L);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long rang = c.getTimeInMillis();
        Clock clock = dailyClock(0, 0);
        clock.setLoopTimes(new ArrayList<Long>(Arrays.asList(
                (c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60000L)));
        assertTrue(logic.saveClock(clock));

        // it rang at its time two minutes ago
        Clock stored = DaoFactory.getClockDao(context).findLiveByUid(clock.getUuid());
        stored.setAlarmTime(rang);
        stored.setNextAlarmTime(rang);
        DaoFactory.getClockDao(context).updateBasicValues(stored);
        assertEquals(1, logic.createAlarmIntent(rang).size());

        assertTrue(logic.computeNextTime(DaoFactory.getClockDao(context).findById(stored.getId())));
        Clock next = DaoFactory.getClockDao(context).findById(stored.getId());
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(c.getTimeInMillis(), next.getNextAlarmTime());
    }

    @Test
    public void conflictingOrInvalidClocksAreRefused() throws Exception {
        ClockLogic logic = ClockLogicImpl.getInstance(context);

        // a single date already past
        Clock past = new Clock(0);
        past.setUuid("test-past");
        past.setLoopType(0);
        past.setAlarmTime(System.currentTimeMillis() - 3600000L);
        try {
            logic.saveClock(past);
            fail("past single date saved");
        } catch (LogicException expected) {
            // refused
        }

        // only one hourly-strike clock (type 22)
        assertTrue(logic.saveClock(dailyClock(22, 8)));
        try {
            logic.saveClock(dailyClock(22, 9));
            fail("second strike clock saved");
        } catch (AlarmDeleteException expected) {
            // refused
        }
        // a clock type with a loop type it does not take
        try {
            AlarmValidator.validateAndSave(context, dailyClock(16, 10));
            fail("type 16 with a daily loop saved");
        } catch (AlarmConflictException expected) {
            // refused
        }
        // a weekly-gap clock (type 21, remind type 11) that came without its loop values
        Clock noLoops = new Clock(21);
        noLoops.setUuid("test-21");
        noLoops.setLoopType(11);
        try {
            AlarmValidator.validateAndSave(context, noLoops);
            fail("type 21 without loop values saved");
        } catch (AlarmConflictException expected) {
            // refused
        }

        assertNull(DaoFactory.getClockDao(context).findLiveByUid("test-16-10"));
        assertNull(DaoFactory.getClockDao(context).findLiveByUid("test-22-9"));
        assertNull(DaoFactory.getClockDao(context).findLiveByUid("test-past"));
    }
}
