/*
 * Builds, posts and cancels the calendar's notifications. scheduleDailyNotif sets a daily
 * repeating wake-up alarm, starting at today's notification time, that starts
 * MainNotifUpdateService. showDailyNotif collects three things: today's all-day events, festivals
 * with zero days left, and the daily horoscope, each gated by a GlobalPrefs switch. It picks the
 * tap target and large icon with events first, festivals second and the horoscope last, then fills
 * the title, text and sub text by SDK level and device model. The last-notified time in
 * GlobalPrefs is shared state: showDailyNotif skips when it falls today, and sets it after each
 * check that gets past that guard.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventInstances;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.fragment.ConstellationFragment;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.MainNotifUpdateService;
import com.torvonix.android.zdcalendar.user.PhoneRegisterSuccessActivity;
import com.torvonix.android.zdcalendar.user.UserCentreActivity;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils;
import com.torvonix.android.zdcalendar.util.Horoscope;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通知帮助类
 */
public final class NotificationHelper {

    /**
     * The alarm starts at CalendarUtils.getTodayMillis with a one-day interval. If that time has
     * already passed, AlarmManager fires the first alarm at once, and the guards in showDailyNotif
     * decide whether anything appears.
     */
    public static void scheduleDailyNotif(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAtMillis = CalendarUtils.getTodayMillis();
        Intent intent = new Intent(context, MainNotifUpdateService.class);
        // The fixed request code and FLAG_CANCEL_CURRENT give each call a fresh PendingIntent for
        // the same service intent instead of reusing the old one.
        PendingIntent pendingIntent = PendingIntent.getService(context, MainNotifUpdateService.class.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelNotif(Context context, int notifId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifId);
    }

    public static void cancelNotifFromIntent(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // -1 is the fallback when the intent has no extra_notif_id, so other intents cancel
        // nothing. The daily and phone notifications below store their notify id under this key.
        int notifId = intent.getIntExtra("extra_notif_id", -1);
        if (notifId != -1) {
            notificationManager.cancel(notifId);
        }
    }

    /**
     * 显示每日综合通知，包括事件、节日和星座运势
     */
    public static void showDailyNotif(Context context) {
        // 今天已通知过或还未到通知时间
        if (TimeUtils.isToday(GlobalPrefs.getMainNotifLastTime(context))
                || CalendarUtils.getTodayMillis() > System.currentTimeMillis()) {
            // Example: the time is set to 08:00 and it is now 07:30. getTodayMillis is later than
            // now, so the method returns and waits for a later call.
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Formats the current date with the time_format_mm_dd pattern. This text becomes the title
        // whenever no festival is shown.
        String todayLunarStr = TimeUtils.format(System.currentTimeMillis(), context.getString(R.string.time_format_mm_dd));
        // 是否显示当日星座提醒？
        Horoscope.DailyHoroscope dailyHoroscope = GlobalPrefs.isHoroscopeNotifEnabled(context) ? Horoscope.getDailyHoroscope(context.getResources().getStringArray(R.array.constellation_english_name)[NotificationHelper.getConstellationIndex(context)], context) : null;
        // 获取今天的节日
        List<FestivalUtils.FestivalInfo> festivalInfos = new ArrayList<FestivalUtils.FestivalInfo>();
        // The festival group from preferences selects which festival list getSortedFestivals
        // returns for the current locale.
        String group = GlobalPrefs.getFestivalGroup(context);
        for (FestivalUtils.FestivalInfo info : FestivalUtils.getSortedFestivals(context, Locale.getDefault().toString(), group)) {
            // A getDaysLeft of 0 keeps only festivals that fall today. The list keeps the sorted
            // order, so info0 is the first of them and any later ones never appear.
            if (info.getDaysLeft() == 0) {
                festivalInfos.add(info);
            }
        }
        // 是否有事件？
        List<Instance> instances = GlobalPrefs.isAllDayEnabled(context) ? getTodayBirthdayEvents(context) : null;
        // hasEvent is false in two cases: all-day notifications are off (null list), or today has
        // no all-day instance (empty list).
        boolean hasEvent = instances != null && !instances.isEmpty();
        // Festivals are looked up even when festival notifications are off; this flag is what
        // leaves them out.
        boolean hasFestival = GlobalPrefs.isFestivalNotify(context) && !festivalInfos.isEmpty();
        boolean hasHoroscope = dailyHoroscope != null;
        FestivalUtils.FestivalInfo info0 = hasFestival ? festivalInfos.get(0) : null;

        Intent intent;
        int notifIcon;
        // notifIcon selects the large icon and also serves as the PendingIntent request code.
        // secondItemId is passed to setPriority.
        int secondItemId;
        // The first true flag in the order events, festival, horoscope decides the tap target,
        // icon and secondItemId. The text built below can still mention the lower-ranked items.
        if (hasEvent) {
            // Each event's own notification is cancelled so the event is not shown a second time
            // beside this summary.
            cancelInstanceNotifs(notificationManager, instances);
            notifIcon = R.drawable.notif_event;
            secondItemId = 2;
            // Several events open the main calendar screen, clearing the activities above it and
            // skipping the splash. A single event opens its own detail screen through
            // EventDetailRouter.
            if (instances.size() > 1) {
                intent = new Intent();
                intent.setClass(context, ZDCalendarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("showSplash", false);
            } else {
                intent = EventDetailRouter.createEventDetailIntent(context, instances.get(0));
            }
        } else if (hasFestival) {
            intent = new Intent(context, FestivalDetailActivity.class);
            intent.putExtra("jumpFrom", "FestivalNotif");
            intent.putExtra("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", info0);
            notifIcon = R.drawable.notif_festival;
            secondItemId = 3;
        } else if (hasHoroscope) {
            intent = new Intent(context, AppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_app", 2);
            intent.putExtra("jumpFrom", ConstellationFragment.class.getName());
            notifIcon = R.drawable.notif_constellation;
            secondItemId = 4;
        } else {
            // 没有可通知的内容，仍记录本次检查时间
            GlobalPrefs.setMainNotifLastTime(context, System.currentTimeMillis());
            return;
        }
        String analyticEvent = null;
        String actionText = null;
        String contentText = null;
        String title = null;
        // On SDK 16 and later, unless the device model matches exemptIds, the horoscope is placed
        // in the sub text (actionText) as a separate line. Otherwise it is merged into contentText
        // or left out, as in the branch further down.
        if (AppInfo.getSdkVersion() >= 16 && !CalendarUtils.isModelMatch(exemptIds)) {
            if (hasEvent) {
                // Every event case fills the content with buildEventsText using isLong false. The
                // title names the festival when there is one, and the date otherwise.
                if (hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = buildEventsText(context, instances, false);
                    actionText = buildConstellationText(context, dailyHoroscope, true);
                } else if (hasFestival && !hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = buildEventsText(context, instances, false);
                } else if (!hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildEventsText(context, instances, false);
                    actionText = buildConstellationText(context, dailyHoroscope, true);
                } else if (!hasFestival && !hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildEventsText(context, instances, false);
                    // Only a lone event with no festival or horoscope gets its own analytics label
                    // and jumpFrom, chosen by EventUtils.isBirthdayEvent. Every other combination
                    // falls through to the general label at the end.
                    if (instances.size() == 1) {
                        boolean isBirthday = EventUtils.isBirthdayEvent(instances.get(0).event);
                        analyticEvent = isBirthday ? "\u751f\u65e5\u4e8b\u4ef6" : "\u5168\u5929\u4e8b\u4ef6";
                        intent.putExtra("jumpFrom", isBirthday ? "BirthdayEvent" : "EarlyAllDayEvent");
                    }
                }
            } else {
                // This branch is reached only with hasFestival or hasHoroscope true, because the
                // no-content case has already returned, so one of the three branches always sets
                // the title.
                if (hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    // Festival plus horoscope: the festival description is the content and the
                    // starred horoscope is the sub text. No label is set, so this counts as the
                    // combined notification.
                    contentText = info0.getDescription();
                    actionText = buildConstellationText(context, dailyHoroscope, true);
                } else if (hasFestival && !hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = info0.getDescription();
                    analyticEvent = "\u8282\u65e5\u63d0\u9192";
                } else if (!hasFestival && hasHoroscope) {
                    // Horoscope alone: the starred line is the content and the horoscope's allDoc
                    // text is the sub text.
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildConstellationText(context, dailyHoroscope, true);
                    actionText = dailyHoroscope.allDoc;
                    analyticEvent = "\u661f\u5ea7\u63d0\u9192";
                }
            }
        } else {
            // 事件和星座内容合并到一行显示
            if (hasEvent) {
                // The events text is shortened with isLong true, to 5 for two or more events and
                // 10 for one. It is then joined to the star-count form by a separator character.
                if (hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = buildEventsText(context, instances, true)
                            + "\uff1b" + buildConstellationText(context, dailyHoroscope, false);
                } else if (hasFestival && !hasHoroscope) {
                    // Here the festival appears only in the title and the horoscope is absent; the
                    // content lists the events.
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = buildEventsText(context, instances, false);
                } else if (!hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildEventsText(context, instances, true)
                            + "\uff1b" + buildConstellationText(context, dailyHoroscope, false);
                } else if (!hasFestival && !hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildEventsText(context, instances, false);
                    if (instances.size() == 1) {
                        boolean isBirthday = EventUtils.isBirthdayEvent(instances.get(0).event);
                        analyticEvent = isBirthday ? "\u751f\u65e5\u4e8b\u4ef6" : "\u5168\u5929\u4e8b\u4ef6";
                        intent.putExtra("jumpFrom", isBirthday ? "BirthdayEvent" : "EarlyAllDayEvent");
                    }
                }
            } else {
                // Without the sub text line, festival plus horoscope shows only the starred
                // horoscope. The festival is named in the title and its description is dropped.
                if (hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = buildConstellationText(context, dailyHoroscope, true);
                } else if (hasFestival && !hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, info0.getName());
                    contentText = info0.getDescription();
                    analyticEvent = "\u8282\u65e5\u63d0\u9192";
                } else if (!hasFestival && hasHoroscope) {
                    title = context.getString(R.string.notif_title_today_is, todayLunarStr);
                    contentText = buildConstellationText(context, dailyHoroscope, true);
                    analyticEvent = "\u661f\u5ea7\u63d0\u9192";
                }
            }
        }

        // Any case that set no label is logged as the combined notification, and its jumpFrom is
        // overwritten. Example: festival plus horoscope with no events starts with jumpFrom
        // FestivalNotif and ends with OverallNotif.
        if (analyticEvent == null) {
            analyticEvent = "\u7efc\u5408\u901a\u77e5";
            intent.putExtra("jumpFrom", "OverallNotif");
        }
        EventLogger.logKeyValueHigh("\u901a\u77e5\u6570\u91cf", "\u884c\u4e3a", analyticEvent);

        // The sound comes from the user's ringtone preference, and auto-cancel removes the
        // notification when it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_secondary_icon).setPriority(secondItemId)
                .setContentTitle(title).setContentText(contentText).setSubText(actionText).setAutoCancel(true)
                .setSound(GlobalPrefs.getNotifRingtone(context)).setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notifIcon)).build();
        // The id in the extra matches the notify id used below, so the opened screen can dismiss
        // this notification through cancelNotifFromIntent.
        intent.putExtra("extra_notif_id", R.drawable.notif_secondary_icon);
        // The request code is notifIcon, so event, festival and horoscope targets get separate
        // PendingIntents. FLAG_CANCEL_CURRENT replaces an older one so this intent's extras are
        // used.
        notification.contentIntent = PendingIntent.getActivity(context, notifIcon, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager.notify(R.drawable.notif_secondary_icon, notification);
        // Storing the current time makes the isToday check at the top skip every later call on the
        // same day.
        GlobalPrefs.setMainNotifLastTime(context, System.currentTimeMillis());
    }

    /**
     * An event with an empty title is shown under the generic all-day event label.
     */
    private static String titleOrAllDay(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.all_day_event);
        }
        return text;
    }

    /**
     * The list must hold at least one instance; showDailyNotif calls this only when hasEvent is
     * true. For two or more, the first two titles are joined, ellipsized at the normal text size
     * to 5 (isLong) or 12, and formatted with the total count. Example: three events give the
     * first two names plus the count 3.
     */
    private static String buildEventsText(Context context, List<Instance> instances, boolean isLong) {
        int instancesSize = instances.size();
        int length;
        if (instancesSize > 1) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.app_normal_text_size);
            String title0 = EventUtils.getInstanceTitle(context, instances.get(0), margin);
            String title1 = EventUtils.getInstanceTitle(context, instances.get(1), margin);
            if (isLong) {
                length = 5;
            } else {
                length = 12;
            }
            return context.getString(R.string.notif_message_event_content,
                    ViewUtils.ellipsizeTextBySize(titleOrAllDay(context, title0) + "\u3001"
                            + titleOrAllDay(context, title1), margin, length),
                    instancesSize);
        }
        // A single event is shortened to 10 when isLong is true and returned whole otherwise.
        String result = EventUtils.getInstanceTitle(context, instances.get(0), context.getResources()
                .getDimensionPixelSize(R.dimen.app_normal_text_size));
        if (isLong) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.app_normal_text_size);
            return ViewUtils.ellipsizeTextBySize(titleOrAllDay(context, result), margin, 10);
        } else {
            return titleOrAllDay(context, result);
        }
    }

    private static void cancelInstanceNotifs(NotificationManager notificationManager, List<Instance> instances) {
        // 同时需要取消所有的事件提醒
        for (Instance instance : instances) {
            notificationManager.cancel(instance.event.getNotifId());
        }
    }

    /**
     * The short form passes the number allStar to notif_lucky_tend. The detail form repeats one
     * character allStar times (allStar 4 gives four of them) and passes that string instead; a
     * count of 0 or less yields an empty string.
     */
    public static String buildConstellationText(Context context, Horoscope.DailyHoroscope dailyHoroscope, boolean isShowDetail) {
        int allStar = dailyHoroscope.allStar;
        if (!isShowDetail) {
            return context.getString(R.string.notif_lucky_tend, getConstellationName(context), allStar);
        }
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < allStar; i++) {
            stars.append("\u2605");
        }
        return context.getString(R.string.notif_lucky_tend_with_star, getConstellationName(context), stars.toString());
    }

    public static String getConstellationName(Context context) {
        return context.getResources().getStringArray(R.array.constellation_name)[getConstellationIndex(context)];
    }

    /**
     * A negative stored history falls back to index 0. The same index reads both
     * constellation_name and constellation_english_name, so the two arrays must keep the same
     * order.
     */
    private static int getConstellationIndex(Context context) {
        int consHistory = GlobalPrefs.getConsHistory(context);
        if (consHistory < 0) {
            return 0;
        }
        return consHistory;
    }

    /**
     * Despite the name, this keeps every instance on today's date whose event has allDay == 1,
     * birthday or not. The query spans from now to one day later, but only the map entry keyed by
     * today's SimpleDate is read. It returns an empty list, never null, when there are no matches.
     */
    private static List<Instance> getTodayBirthdayEvents(Context context) {
        List<Instance> events = new ArrayList<Instance>(1);
        EventInstances instances = DataProviders.getInstances(context);
        SimpleDate start = SimpleDate.fromMillis(System.currentTimeMillis());
        SimpleDate end = SimpleDate.fromMillis(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        Map<SimpleDate, List<Instance>> instancesMap = instances.queryInstances(start, end);
        List<Instance> list = instancesMap.get(start);
        if (list != null && !list.isEmpty()) {
            for (Instance instance : list) {
                if (instance.event.allDay == 1) {
                    events.add(instance);
                }
            }
        }
        return events;
    }

    /**
     * 一次性触发通知
     */
    public static void showPhoneRegisteredNotif(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.notify_title_registered_phone))
                .setContentText(context.getString(R.string.notify_content_registered_phone)).setAutoCancel(true)
                .setSound(GlobalPrefs.getNotifRingtone(context))
                .setWhen(System.currentTimeMillis()).build();
        // The account service's user info travels to the success screen in the UserInfo extra.
        UserInfo userInfo = LogicFactory.getAccountService(context).next();
        Intent intent = new Intent(context, PhoneRegisterSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The layout resource id serves as the notification id, the request code and
        // extra_notif_id at once, so the three stay in step. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent and refreshes its extras.
        intent.putExtra("extra_notif_id", R.layout.phone_register_success_layout);
        intent.putExtra("UserInfo", userInfo);
        intent.putExtra("IsFromNotify", true);
        notification.contentIntent = PendingIntent.getActivity(context, R.layout.phone_register_success_layout, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(R.layout.phone_register_success_layout, notification);
    }

    /**
     * Follows the registration notification's pattern under the user centre layout id, so both
     * notifications can be shown at the same time.
     */
    public static void showPhoneBoundNotif(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.notify_title_binded_phone))
                .setContentText(context.getString(R.string.notify_content_binded_phone)).setAutoCancel(true)
                .setSound(GlobalPrefs.getNotifRingtone(context))
                .setWhen(System.currentTimeMillis()).build();
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_notif_id", R.layout.user_centre_layout);
        intent.putExtra("IsFromNotify", true);
        notification.contentIntent = PendingIntent.getActivity(context, R.layout.user_centre_layout, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(R.layout.user_centre_layout, notification);
    }

    /**
     * Device models checked beside the SDK test in showDailyNotif. A match forces the layout that
     * merges the horoscope into a single line.
     */
    private static final String[] exemptIds = {
            "M030"
    };
}
