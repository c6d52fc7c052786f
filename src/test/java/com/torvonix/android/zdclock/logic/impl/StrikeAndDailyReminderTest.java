package com.torvonix.android.zdclock.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.TestDb;
import com.torvonix.android.zdclock.logic.Toggleable;
import com.torvonix.android.zdclock.model.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StrikeAndDailyReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyDatabase() throws Exception {
        TestDb.reset(context);
    }

    @Test
    public void hourlyStrikeKeepsOneDailyClockForTheDayHours() {
        Toggleable strike = LogicFactory.getStrikeLogic(context);
        strike.setActive(true);
        assertTrue(strike.isActive());

        Clock clock = DaoFactory.getClockDao(context).getFirst();
        assertNotNull(clock);
        assertEquals(22, clock.getClockType());
        assertEquals(3, clock.getLoopType());
        assertEquals(10, clock.getLoopTimes().size());
        assertEquals(8 * 3600000L, (long) clock.getLoopTimes().get(0));
        assertEquals(18 * 3600000L, (long) clock.getLoopTimes().get(9));
        strike.setActive(false);
        assertFalse(strike.isActive());
    }

    @Test
    public void dailyReminderIsArmedAtHalfPastEight() {
        LogicFactory.getDailyReminder(context).reset();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // the Application arms alarms of its own; this test looks at the daily reminder's
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.torvonix.android.zdclock.REMIND_ADD".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        assertEquals("com.torvonix.android.zdclock.REMIND_ADD",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }
}
