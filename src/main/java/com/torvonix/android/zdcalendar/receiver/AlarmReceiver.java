/*
 * Handles fired clocks for the calendar by turning each qualifying clock into an Event through
 * RecurrenceManager, wrapping it in an Instance tied to its clock, and posting one notification
 * per instance. onAlarm must store the Context in the context field before notifyInstances runs,
 * since every notification step reads it. Once notifications are posted, all received clocks,
 * skipped ones included, are handed to the alarm logic to be finished.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.BirthdayEventDetailActivity;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.DefaultDetailActivity;
import com.torvonix.android.zdcalendar.live.LiveClockDetailActivity;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.receiver.BaseAlarmReceiver;
import com.torvonix.android.zdclock.util.IdUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmReceiver extends BaseAlarmReceiver {
    /**
     * Set at the start of each onAlarm call; notifyInstances depends on it being non-null.
     */
    private Context context;

    /**
     * Each instance gets a notification whose text is a relative-day label plus a time and whose
     * title is the event title, opening a detail screen chosen by event type.
     */
    private void notifyInstances(List<Instance> instances, long now, HashMap<Instance, Clock> instanceClockHashMap) {
        for (Instance curShowInstance : instances) {
            Event event = curShowInstance.event;
            boolean isAllDayEvent = (event.allDay == 1);
            // All-day instances are skipped if their time equals the alarm time exactly or if
            // all-day reminders are turned off.
            if (isAllDayEvent && (curShowInstance.time == now || !GlobalPrefs.isAllDayEnabled(context))) {
                continue;
            }

            // Same Instance object that onAlarm put into the map, so the lookup returns its source
            // clock.
            Clock clock = instanceClockHashMap.get(curShowInstance);
            Calendar today = Calendar.getInstance();
            Calendar other = Calendar.getInstance();
            other.setTimeInMillis(curShowInstance.time);
            // Signed day difference from today: 0, 1 and 2 get fixed words, and any other value
            // uses a template filled with its absolute value, e.g. 5 fills x_days_later with "5"
            // and -3 fills x_days_ago with "3".
            int amount = CalendarUtil.daysBetween(today, other);
            String title = "";
            switch (amount) {
                case 0:
                    title = context.getString(R.string.today);
                    break;
                case 1:
                    title = context.getString(R.string.tomorrow);
                    break;
                case 2:
                    title = context.getString(R.string.day_after_tommorow);
                    break;
                default:
                    String format = amount > 0 ? context.getString(R.string.x_days_later) : context.getString(R.string.x_days_ago);
                    title = CalendarUtils.fillTemplate(format, String.valueOf(Math.abs(amount)));
                    break;
            }

            if (isAllDayEvent) {
	            // All-day events get the first two characters of the all-day string appended
	            // instead of an HH:mm time.
	            title += context.getString(R.string.all_day_event).substring(0, 2);
            } else {
                title += TimeUtils.format(curShowInstance.time, "HH:mm");
            }

            // This id is the PendingIntent request code and the notification id, so a later alarm
            // for the same event replaces its notification, and FLAG_UPDATE_CURRENT swaps in the
            // new extras.
            int clockId = event.getNotifId();
            final int contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.app_normal_text_size);
            String content = EventUtils.getInstanceTitle(context, curShowInstance, contentTextSize);
            long when = System.currentTimeMillis();

            // 根据事件类型选择详情页
            Intent detailIntent = new Intent();
            detailIntent.putExtra("instance", curShowInstance);
            // NEW_TASK is needed to start an activity from a receiver's non-activity context.
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            String simpleName;
            if (EventUtils.isBirthdayEvent(event)) {
                simpleName = BirthdayEventDetailActivity.class.getSimpleName();
                detailIntent.setClass(context, BirthdayEventDetailActivity.class);
            } else if (EventUtils.isCustomTypeEvent(event)) {
                simpleName = DefaultDetailActivity.class.getSimpleName();
                detailIntent.setClass(context, DefaultDetailActivity.class);
            } else {
                simpleName = EventDetailActivity.class.getSimpleName();
                detailIntent.setClass(context, EventDetailActivity.class);
            }
            Log.i("intentClass", simpleName);
            detailIntent.putExtra("extra_notif_id", clockId);
            // Tells the detail screen how it was opened: birthday first, then all-day, else a
            // plain reminder.
            detailIntent.putExtra("jumpFrom",
                    EventUtils.isBirthdayEvent(curShowInstance.event) ? "BirthdayEvent"
                    : isAllDayEvent ? "EarlyAllDayEvent" : "RemindEvent");
            detailIntent.putExtra("clock", clock);
            PendingIntent contentIntent = PendingIntent.getActivity(context, clockId, detailIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Content text holds the day and time label, while content title holds the event
            // title.
            final Notification msgNotification = new NotificationCompat.Builder(context)
                    .setWhen(when)
                    .setDefaults(2)
                    .setContentText(title)
                    .setContentTitle(content)
                    .setSmallIcon(GlobalPrefs.getNotifSmallIcon(context))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_event))
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(clockId, msgNotification);

            // Sent once per posted notification, flagged as coming from an alarm, apart from the
            // single unflagged broadcast in onAlarm.
            Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
            intent.putExtra("form_alarm", true);
            context.sendBroadcast(intent);

            String label = EventUtils.isBirthdayEvent(curShowInstance.event) ? "生日事件" : isAllDayEvent ? "全天事件" : "提醒事件";
	        EventLogger.logKeyValue("通知数量", "行为", label);
        }
    }

    @Override
    protected final void onAlarm(Context context, final long now, List<Clock> clocks) {
        this.context = context;
        Log.d("alarm_receiver", "alarm_receiver");


        // A clock whose id equals this stored morning-clock value is not treated as a calendar
        // clock.
        final long earlyClockTime = GlobalPrefs.getMorningClock(context);

        final EventDao eventStore = DataProviders.getEventDao(context);
        RecurrenceManager manager = RecurrenceManager.getInstance();

        int size = clocks.size();
        List<Instance> curShowInstances = new ArrayList<Instance>(size);
        boolean isHasLiveClock = false; // 是否存在 活时钟
        HashMap<Instance, Clock> instanceClockHashMap = new HashMap<Instance, Clock>();
        for (int i = 0; i < size; i++) {
            Clock clock = clocks.get(i);
            // Qualifying clocks have type 1003, 1004 or 1005, or a calendar uid.
            if (clock.getId() != earlyClockTime && (clock.getClockType() == 1004 || clock.getClockType() == 1003
                    || clock.getClockType() == 1005 || IdUtil.isCalendarUid(clock.getUuid()))) {
                // 第一添加或者更新日历数据，第二创建event
                eventStore.loadExtras(clock);
                Event event = new Event();
                // If the clock cannot be applied to a new Event it is skipped, so no Instance or
                // live flag comes from it.
                boolean isSuccess = manager.applyTask(clock, event);

                if (!isSuccess) {
                    continue;
                }
                // 创建日历数据
                EventDao eventDao = new EventDao(context);
                eventDao.loadExtras(clock);
                boolean isLive = false;
                // A clock counts as live only when its calendar uid equals the fixed code below.
                if (clock != null && clock.getExtra() != null) {
                    String code = clock.getExtra().calendarUid;
                    if ("000000000000000000000000000000c07".equals(code)) {
                        isLive = true;
                    }
                }

                // One live clock is enough to send the change broadcast once after the loop,
                // whatever the clock count.
                if (isLive) {
                    isHasLiveClock = true;
                }

                // 保存指向数据
                Instance instance = new Instance();
                instance.event = event;
                // The instance time is the clock's alarm time, which notifyInstances compares with
                // now and uses for the day label.
                instance.time = clock.getAlarmTime();
                instanceClockHashMap.put(instance, clock);
                curShowInstances.add(instance);
            }
        }
        if (isHasLiveClock) {
            Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
            context.sendBroadcast(intent);
        }
        notifyInstances(curShowInstances, now, instanceClockHashMap);
        // Runs after notifications are posted and receives the full list, filtered-out clocks
        // included.
        LogicFactory.getAlarmLogic(context).finishClocks(clocks);
    }
}
