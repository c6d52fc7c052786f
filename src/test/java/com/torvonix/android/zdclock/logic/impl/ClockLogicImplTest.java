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
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.validate.AlarmValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ClockLogicImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

        Clock stored = DaoFactory.getClockDao(context).findByName("test-0-7");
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

        assertNull(DaoFactory.getClockDao(context).findByName("test-16-10"));
        assertNull(DaoFactory.getClockDao(context).findByName("test-22-9"));
        assertNull(DaoFactory.getClockDao(context).findByName("test-past"));
    }
}
