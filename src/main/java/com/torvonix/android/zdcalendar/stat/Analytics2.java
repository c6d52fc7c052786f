/*
 * Turns app settings, stored data and user actions into analytics events by mapping codes and
 * state to fixed label strings and passing them to StatReporter. logUserState builds the bulk
 * snapshot. It reads settings, the account, today's events, installed widgets, the calendar
 * fetched by a fixed id, the import state and the splash download mode, and reports each under a
 * prefix chosen from isActiveUser. The other public methods each report one small group of events,
 * and several send nothing when their input maps to no label. The class keeps no state, so its
 * methods can be called in any order.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.mapper.CalendarManager;
import com.torvonix.android.zdcalendar.event.mapper.EventDataFactory;
import com.torvonix.android.zdcalendar.event.mapper.EventService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget4x4;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.sina.SinaProviderSimple;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.common.splash.SplashState;
import com.torvonix.android.common.splash.SplashManager;

public final class Analytics2 {

    /**
     * Reports the count text against the calendar's type name. calendarTypeName returns null for
     * type 6, so that type is never reported here.
     */
    public static void logMultiCalendarDisplay(String countText, int calendarType) {
        String calendaName = calendarTypeName(calendarType);
        if (calendaName != null) {
            StatReporter.onEvent("多日历展示分布", countText, calendaName);
        }
    }

    /**
     * A null personCount drops the event entirely rather than reporting a null label.
     */
    public static void logBirthdayGuide(String type, String personCount) {
        if (personCount != null) {
            StatReporter.onEvent("生日引导", type, personCount);
        }
    }

    public static void logDefaultCalendarBehavior(String title, boolean isWeek) {
        StatReporter.onEvent("默认日历行为分布", isWeek ? "周视图" : "月视图", title);
    }

    /**
     * An isActiveUser of 1 selects the daily-active prefix and any other value selects the passive
     * prefix. The same int is also forwarded to each reporter call. Each switch sends one event
     * labelled on or off.
     */
    public static void logUserState(Context context, int isActiveUser) {
        String prefix;
        if (isActiveUser == 1) {
            prefix = "日活用户开关状态";
        } else {
            prefix = "被动活用户开关状态";
        }
        // 星座提醒开关
        StatReporter.onStateEvent(prefix, "星座提醒", CalendarSettings.isConstellationRemindOn(context) ? "开启" : "关闭", isActiveUser);
        // 通知栏开关
        StatReporter.onStateEvent(prefix, "通知栏", CalendarSettings.isNotificationBarOn(context) ? "开启" : "关闭", isActiveUser);
        // 节日提醒开关
        StatReporter.onStateEvent(prefix, "节日提醒", CalendarSettings.isHolidayRemindOn(context) ? "开启" : "关闭", isActiveUser);
        // 登录
        StatReporter.onStateEvent(prefix, "登录情况",
                LogicFactory.getAccountLogic(context).getAccount().getUserId() != null ? "已登录" : "未登录", isActiveUser);
        // 今日有无事件
        SimpleDate today = SimpleDate.fromMillis(System.currentTimeMillis());
        // Counts events on the current date with a null second argument. Any count above zero
        // reports as having events.
        StatReporter.onStateEvent(prefix, "有无事件",
                EventDataFactory.getEventQuery(context).countEventsOn(today, null) > 0 ? "有事件" : "无事件", isActiveUser);
        // 多日历启用比例
        ButtonAdapter buttonAdapter = new ButtonAdapter();
        // The ratio event uses its own name, with a background suffix when isActiveUser is not 1.
        // ButtonAdapter builds its per-category state map over Categories.NAMES.
        String prefix2;
        if (isActiveUser == 1) {
            prefix2 = "多日历启用比例";
        } else {
            prefix2 = "多日历启用比例" + "_后台";
        }
        StatReporter.onRatioEvent(context, prefix2, Categories.NAMES, buttonAdapter, isActiveUser);

        // 桌面widget
        if (isActiveUser == 1) {
            prefix = "日活用户开关状态";
        } else {
            prefix = "被动活用户开关状态";
        }
        // Each installed widget class sends its own event, so one call may send several widget
        // events or none.
        if (CalendarUtils.hasAppWidget(context, MonthlyCalendarWidget.class)) {
            StatReporter.onStateEvent(prefix, "桌面widget", "月视图4*3", isActiveUser);
        }
        if (CalendarUtils.hasAppWidget(context, MonthlyCalendarWidget4x4.class)) {
            StatReporter.onStateEvent(prefix, "桌面widget", "月视图4*4", isActiveUser);
        }
        if (CalendarUtils.hasAppWidget(context, SingleDateWidget.class)) {
            StatReporter.onStateEvent(prefix, "桌面widget", "日历1*1", isActiveUser);
        }
        if (CalendarUtils.hasAppWidget(context, WeatherWidget.class)) {
            StatReporter.onStateEvent(prefix, "桌面widget", "天气4*2", isActiveUser);
        }
        if (CalendarUtils.hasAppWidget(context, TodoListWidget.class)) {
            StatReporter.onStateEvent(prefix, "桌面widget", "待办事件", isActiveUser);
        }

        // 默认日历背景设置、天气、黄历、星座运势、节日节气
        ZCalendar defaultCalendar = EventDataFactory.getCalendarService(context)
                .getCalendar("000000000000000000000000000000c00");
        // If no calendar exists for this id, the background, weather, almanac, constellation and
        // festival events are all skipped.
        if (defaultCalendar != null) {
            String backgroundState;
            String backgroundId = defaultCalendar.backgroundUrl;

            // Classifies the background id. An empty id is default. A numeric id is default when
            // it is 0 and official otherwise, so "7" is official. Any non-numeric text makes
            // parseInt throw and is counted as custom.
            if (TextUtils.isEmpty(backgroundId)) {
                backgroundState = "默认";
            } else {
                try {
                    backgroundState = Integer.parseInt(backgroundId) == 0 ? "默认" : "官方";
                } catch (NumberFormatException e) {
                    backgroundState = "自定义";
                }
            }
            StatReporter.onStateEvent(prefix, "默认日历背景设置", backgroundState, isActiveUser);
            logCalendarToggle(defaultCalendar, "天气", "weather", isActiveUser);
            logCalendarToggle(defaultCalendar, "黄历", "almanac", isActiveUser);
            logCalendarToggle(defaultCalendar, "星座运势", "constellation", isActiveUser);
            StatReporter.onStateEvent(prefix, "节日节气", defaultCalendar.showFestival ? "显示" : "隐藏", isActiveUser);
        }

        int calendarType = CalendarManager.getInstance(context).getImportState();
        String importState;
        // Import states 0, 3 and 4 count as not imported, and every other value counts as
        // imported.
        if (calendarType == 3 || calendarType == 4 || calendarType == 0) {
            importState = "未导入";
        } else {
            importState = "已导入";
        }
        StatReporter.onStateEvent(prefix, "本机日历", importState, isActiveUser);

        SplashState splashMode = SplashManager.getInstance().getConfig().getDownloadMode(context);
        String downloadState;
        // ALWAYS and any unlisted mode both report as always downloading.
        switch (splashMode) {
            case WIFI_ONLY:
                downloadState = "wifi下载";
                break;
            case NEVER:
                downloadState = "不下载";
                break;
            case ALWAYS:
            default:
                downloadState = "始终下载";
                break;
        }
        StatReporter.onStateEvent(prefix, "封面设置", downloadState, isActiveUser);

        // Only the passive prefix adds the phone-number event, which depends on whether
        // CalendarUtils returns a non-null number.
        if (TextUtils.equals(prefix, "被动活用户开关状态")) {
            String text = CalendarUtils.getPhoneNumber(context) != null ? "可获取" : "不可获取";
            StatReporter.onStateEvent(prefix, "手机号状态", text, 5);
        }
    }

    /**
     * For the three recognised provider types, reports SSO when that platform's app package is
     * installed and WebView otherwise. Any other provider leaves platform null and skips the
     * auth-mode event. The share request result is reported in every case.
     */
    public static void logShareAuth(ShareProvider shareProvider, Context context, String result) {

        String platform = null, authMode = null;
        if (shareProvider instanceof SinaProviderSimple) {
            platform = "新浪微博";

            boolean authBeforeUpgrade = CalendarUtils.isPackageInstalled(context, "com.sina.weibo");
            authMode = authBeforeUpgrade ? "SSO" : "WebView";
        } else if (shareProvider instanceof FacebookProvider) {
            platform = "Facebook";

            boolean authBeforeUpgrade = CalendarUtils.isPackageInstalled(context, "com.facebook.katana");
            authMode = authBeforeUpgrade ? "SSO" : "WebView";
        } else if (shareProvider instanceof TencentWeiboProvider) {
            platform = "腾讯微博";

            boolean authBeforeUpgrade = CalendarUtils.isPackageInstalled(context, "com.tencent.WBlog");
            authMode = authBeforeUpgrade ? "SSO" : "WebView";
        }
        if (platform != null && authMode != null) {
            StatReporter.onEvent("授权方式", platform, authMode);
        }
        StatReporter.onEvent("分享情况", "授权请求", result);
    }

    /**
     * Reports whether the calendar enables the given setting key, using the same prefix rule as
     * logUserState.
     */
    private static void logCalendarToggle(ZCalendar defaultCalendar, String dimension, String key, int isActiveUser) {
        String prefix;
        if (isActiveUser == 1) {
            prefix = "日活用户开关状态";
        } else {
            prefix = "被动活用户开关状态";
        }
        StatReporter.onStateEvent(prefix, dimension, defaultCalendar.isSettingEnabled(key) ? "显示" : "隐藏", isActiveUser);
    }

    /**
     * Type ids 0 to 2 map to an action label. Any other id leaves action null, and nothing is
     * reported.
     */
    public static void logCoverGuide(int typeId, String btnId) {
        String action = null;
        switch (typeId) {
            case 0:
                action = "多日历";
                break;
            case 1:
                action = "导入功能";
                break;
            case 2:
                action = "同步";
                break;
        }
        if (action != null) {
            StatReporter.onEvent("封面引导", action, btnId);
        }
    }

    /**
     * Maps type codes 1 to 5 to display names and returns null for 6. Every other code, including
     * 0 and negatives, is named as a self-created calendar.
     */
    public static String calendarTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = "默认";
                break;
            case 2:
                name = "google日历";
                break;
            case 3:
                name = "生日日历";
                break;
            case 4:
                name = "生理周期";
                break;
            case 5:
                name = "本机日历";
                break;
            case 6:
                return null;
            default:
                name = "自建日历";
        }
        return name;
    }

    /**
     * Counts events in one fixed calendar id for each source tag in turn. Each source is reported
     * as imported when its count is above zero, so every call sends three events.
     */
    public static void logSocialImport(Context context) {
        EventService eventService = EventDataFactory.getEventService(context);
        String calendarId = "000000000000000000000000000000c04";
        int eventCount = eventService.countBySources(calendarId, new String[]{"com.renren"});
        logBirthdayImport("人人网", eventCount);
        eventCount = eventService.countBySources(calendarId, new String[]{"com.facebook"});
        logBirthdayImport("Facebook", eventCount);
        eventCount = eventService.countBySources(calendarId, new String[]{"contacts"});
        logBirthdayImport("通讯录", eventCount);
    }

    private static void logBirthdayImport(String dimension, int eventCount) {
        StatReporter.onEvent("生日日历导入情况", dimension, eventCount > 0 ? "已导入" : "未导入");
    }

    /**
     * isDa 1 uses the retained-count prefix and any other value uses the background prefix. Each
     * count starts from tomorrow's date with a null second argument, and the two by-type counts
     * pass event type codes 0 and 1.
     */
    public static void logEventCounts(Context context, int isDa) {
        String prefix;
        if (isDa == 1) {
            prefix = "保有事件数量";
        } else {
            prefix = "后台保有事件数量";
        }
        SimpleDate tomorrob = SimpleDate.tomorrow();
        EventService eventService = EventDataFactory.getEventService(context);
        StatReporter.onCountEvent(prefix, "事件类型", "自建生日", eventService.countBirthdays(tomorrob, null), isDa);
        StatReporter.onCountEvent(prefix, "事件类型", "自建提醒", eventService.countByType(tomorrob, null, 0), isDa);
        StatReporter.onCountEvent(prefix, "事件类型", "自建全天", eventService.countByType(tomorrob, null, 1), isDa);
        StatReporter.onCountEvent(prefix, "事件类型", "本机事件",
                EventDataFactory.getLocalEventService(context).countLocalEvents(tomorrob, null), isDa);
        StatReporter.onCountEvent(prefix, "事件类型", "导入事件", eventService.countImported(), isDa);
        // Synced events are counted over the account uids returned by CalendarHelper, converted to
        // an array for the query. The result is reported under the synced-events label.
        int birthdayCount = EventDataFactory.getSyncEventService(context).countSyncedEvents(tomorrob, null,
                CalendarHelper.getGoogleAccountUids(context).toArray(new String[0]));
        StatReporter.onCountEvent(prefix, "事件类型", "同步事件", birthdayCount, isDa);
    }
}
