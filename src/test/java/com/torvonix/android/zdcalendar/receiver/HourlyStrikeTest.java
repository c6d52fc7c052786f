package com.torvonix.android.zdcalendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HourlyStrikeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent armedAlert() {
        Intent alert = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if ("com.torvonix.android.zdclock.ACTION_ALARM_ALERT".equals(intent.getAction())) {
                alert = intent;
            }
        }
        return alert;
    }

    @Test
    public void strikeIsArmedForItsNextHourAndSoundsWhenDelivered() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        LogicFactory.getStrikeLogic(context).setActive(true);
        LogicFactory.getAlarmLogic(context).rescheduleAll();

        // the next strike hour after now, among 8-12 and 14-18
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        do {
            expected.add(Calendar.HOUR_OF_DAY, 1);
        } while (expected.get(Calendar.HOUR_OF_DAY) < 8 || expected.get(Calendar.HOUR_OF_DAY) == 13
                || expected.get(Calendar.HOUR_OF_DAY) > 18);
        Intent alert = armedAlert();
        assertNotNull(alert);
        assertEquals(expected.getTimeInMillis(),
                alert.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0));

        assertTrue(players.isEmpty());
        new AlarmReceiver().onReceive(context, alert);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
