package com.torvonix.android.zdcalendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.model.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private long armedTime() {
        long at = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if ("com.torvonix.android.zdclock.ACTION_ALARM_ALERT".equals(intent.getAction())) {
                at = intent.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0);
            }
        }
        return at;
    }

    @Test
    public void dueReminderIsNotifiedWithItsTitleAndTheNextDayArmed() {
        // a daily event that began two minutes ago
        Calendar rang = Calendar.getInstance();
        rang.add(Calendar.MINUTE, -2);
        rang.set(Calendar.SECOND, 0);
        rang.set(Calendar.MILLISECOND, 0);
        Event event = new Event();
        event.title = "Dentist";
        event.startDate = rang.getTime();
        event.rrule = "FREQ=DAILY;INTERVAL=1";
        DataProviders.getEventDao(context).onEventChanged(event);

        Calendar tomorrow = (Calendar) rang.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), armedTime());

        // the alert of two minutes ago reaches the receiver
        Clock stored = DaoFactory.getClockDao(context).findById(Long.parseLong(event.id));
        stored.setNextAlarmTime(rang.getTimeInMillis());
        DaoFactory.getClockDao(context).updateBasicValues(stored);
        new AlarmReceiver().onReceive(context, new Intent("com.torvonix.android.zdclock.ACTION_ALARM_ALERT")
                .putExtra("com.torvonix.android.zdclock.NextAlarmTime", rang.getTimeInMillis()));

        List<Notification> posted = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Dentist", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // a tap opens the event's detail page
        assertEquals(EventDetailActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(tomorrow.getTimeInMillis(),
                DaoFactory.getClockDao(context).findById(stored.getId()).getNextAlarmTime());
        assertEquals(tomorrow.getTimeInMillis(), armedTime());
    }
}
