/*
 * Sends one-off analytics events through EventLogger, each built from the current app state. This
 * covers share authorization, view mode, cover guide steps, calendar display, user switch states,
 * stored event counts, birthday import and invite sources. reportUserSwitches reads preferences,
 * the account, the calendar store, installed widgets, one calendar's settings, local calendar
 * import and the splash download policy. It logs one key/value per item under a tag name chosen by
 * its tag argument. Several methods skip logging when a mapping yields null.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboProvider;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget4x4;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

/**
 * 主要用于上报一些简单事件
 */
public final class StatsReporter {
    public static void reportShareAuthorization(ShareManager shareManager, Context context, String source) {
        // Both values stay null for any other ShareManager type, so only the authorization-request
        // event below is logged for it.
        String authMethod = null, providerName = null;
        if (shareManager instanceof SinaWeiboProvider) {
            providerName = "新浪微博";
            // "SSO" is reported when the provider's own app package is installed, otherwise
            // "WebView".
            authMethod = CalendarUtils.isPackageInstalled(context, "com.sina.weibo") ? "SSO" : "WebView";
        } else if (shareManager instanceof FacebookProvider) {
            providerName = "Facebook";
            authMethod = CalendarUtils.isPackageInstalled(context, "com.facebook.katana") ? "SSO" : "WebView";
        } else if (shareManager instanceof TencentWeiboProvider) {
            providerName = "腾讯微博";
            authMethod = CalendarUtils.isPackageInstalled(context, "com.tencent.WBlog") ? "SSO" : "WebView";
        }
        if (providerName != null && authMethod != null) {
            EventLogger.logKeyValue("授权方式", providerName, authMethod);
        }
        // This event is logged on every call, whatever the provider.
        EventLogger.logKeyValue("分享情况", "授权请求", source);
    }

    public static void reportDefaultViewMode(String eventName, boolean weekView) {
        EventLogger.logKeyValue("默认日历行为分布", weekView ? "周视图" : "月视图", eventName);
    }

    public static void reportCoverGuideStep(int step, String eventName) {
        String stepName = null;
        // A step other than 0, 1 or 2 leaves stepName null, and nothing is logged.
        switch (step) {
            case 0:
                stepName = "多日历";
                break;
            case 1:
                stepName = "导入功能";
                break;
            case 2:
                stepName = "同步";
                break;
        }
        if (stepName != null) {
            EventLogger.logKeyValue("封面引导", stepName, eventName);
        }
    }

    public static void reportCalendarDisplay(String source, int count) {
        // A count of 6 maps to null and is not logged.
        String typeName = getCalendarSourceName(count);
        if (typeName != null) {
            EventLogger.logKeyValue("多日历展示分布", source, typeName);
        }
    }

    public static String getCalendarSourceName(int count) {
        String calendarType = null;
        // Values 1 to 5 map to fixed source names and 6 maps to null. Every other value, including
        // 0 and negatives, maps to "自建日历"; for example, 7 gives "自建日历".
        switch (count) {
            case 1:
                calendarType = "默认";
                break;
            case 2:
                calendarType = "google日历";
                break;
            case 3:
                calendarType = "生日日历";
                break;
            case 4:
                calendarType = "生理周期";
                break;
            case 5:
                calendarType = "本机日历";
                break;
            case 6:
                break;
            default:
                calendarType = "自建日历";
        }
        return calendarType;
    }

    public static void reportUserSwitches(Context context, int tag) {
        // Tag 1 selects the active-user report. Any other tag is treated as the background report,
        // both for the tag name and for the throttled event name.
        boolean typeActive = tag == 1;
        String tagName = typeActive ? "日活用户开关状态" : "被动活用户开关状态";
        EventLogger.logKeyValueWithType(tagName, "星座提醒", GlobalPrefs.isHoroscopeNotifEnabled(context) ? "开启" : "关闭", tag);
        EventLogger.logKeyValueWithType(tagName, "通知栏", GlobalPrefs.isEventStatusNotifEnabled(context) ? "开启" : "关闭", tag);
        EventLogger.logKeyValueWithType(tagName, "节日提醒", GlobalPrefs.isFestivalNotify(context) ? "开启" : "关闭", tag);
        // A user id of 0 counts as not logged in.
        EventLogger.logKeyValueWithType(tagName, "登录情况", LogicFactory.getAccountService(context).next().getUserId() != 0 ? "已登录" : "未登录", tag);
        String hasEvent = "有事件";
        // Counts instances for today's date; a count of zero or less reports "无事件".
        if (DataProviders.getInstances(context).countInstances(SimpleDate.fromMillis(System.currentTimeMillis()), null) <= 0) {
            hasEvent = "无事件";
        }
        EventLogger.logKeyValueWithType(tagName, "有无事件", hasEvent, tag);

        CalendarStateCollector stateCollector = new CalendarStateCollector();
        // The collector's getParams supplies the per-tab enable states that go along with
        // tabNames.
        EventLogger.logThrottled(context, typeActive ? "多日历启用比例" : "多日历启用比例_后台", StatsConstants.TabOptions.tabNames, stateCollector, tag);
        if (typeActive) {
            tagName = "日活用户开关状态";
        } else {
            tagName = "被动活用户开关状态";
        }
        // Each installed widget kind logs its own event, so several events may share the
        // "桌面widget" key.
        if (CalendarUtils.hasAppWidget(context, MonthlyCalendarWidget.class)) {
            EventLogger.logKeyValueWithType(tagName, "桌面widget", "月视图4*3", tag);
        }
        if (CalendarUtils.hasAppWidget(context, MonthlyCalendarWidget4x4.class)) {
            EventLogger.logKeyValueWithType(tagName, "桌面widget", "月视图4*4", tag);
        }
        if (CalendarUtils.hasAppWidget(context, SingleDateWidget.class)) {
            EventLogger.logKeyValueWithType(tagName, "桌面widget", "日历1*1", tag);
        }
        if (CalendarUtils.hasAppWidget(context, WeatherWidget.class)) {
            EventLogger.logKeyValueWithType(tagName, "桌面widget", "天气4*2", tag);
        }
        if (CalendarUtils.hasAppWidget(context, TodoListWidget.class)) {
            EventLogger.logKeyValueWithType(tagName, "桌面widget", "待办事件", tag);
        }
        // The fixed uid selects one calendar. When it is absent, the background, option and
        // festival items are not reported.
        ZCalendar noteCalendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c00");
        if (noteCalendar != null) {
            String backgroundUrl = noteCalendar.backgroundUrl;
            String noteStatus = "自定义";
            // An empty URL reports "默认". A numeric URL reports "默认" for 0 and "官方" otherwise, so
            // "3" gives "官方". A non-numeric value such as "abc" keeps "自定义".
            if (TextUtils.isEmpty(backgroundUrl)) {
                noteStatus = "默认";
            } else {
                try {
                    int category = Integer.parseInt(backgroundUrl);
                    noteStatus = category == 0 ? "默认" : "官方";
                } catch (NumberFormatException ignored) {}
            }
            EventLogger.logKeyValueWithType(tagName, "默认日历背景设置", noteStatus, tag);
            reportCalendarOption(noteCalendar, "天气", "weather", tag);
            reportCalendarOption(noteCalendar, "黄历", "almanac", tag);
            reportCalendarOption(noteCalendar, "星座运势", "constellation", tag);
            EventLogger.logKeyValueWithType(tagName, "节日节气", noteCalendar.showFestival ? "显示" : "隐藏", tag);
        }

        CalendarLoader loader = CalendarLoader.create(context);
        // Results 0, 3 and 4 report "未导入"; any other value reports "已导入".
        int importType = loader.loadSelected();
        String importStatus = "未导入";
        if (importType != 3
                && importType != 4
                && importType != 0) {
            importStatus = "已导入";
        }
        EventLogger.logKeyValueWithType(tagName, "本机日历", importStatus, tag);

        SplashManager splashManager = SplashManager.getInstance();
        // Only WIFI_ONLY and DISABLED get their own label; every other strategy value reports
        // "始终下载".
        int updateStrategy = splashManager.getDefaultPolicy().getStrategy(context);
        String strategyName;
        if (updateStrategy == SplashManager.UpdateStrategy.WIFI_ONLY) {
            strategyName = "wifi下载";
        } else if (updateStrategy == SplashManager.UpdateStrategy.DISABLED) {
            strategyName = "不下载";
        } else {
            strategyName = "始终下载";
        }
        EventLogger.logKeyValueWithType(tagName, "封面设置", strategyName, tag);
        // Only the background report includes phone-number availability, and it is logged with
        // type 5 instead of the caller's tag.
        if (TextUtils.equals(tagName, "被动活用户开关状态")) {
            String phoneState = CalendarUtils.getPhoneNumber(context) != null ? "可获取" : "不可获取";
            EventLogger.logKeyValueWithType(tagName, "手机号状态", phoneState, 5);
        }
    }

    private static void reportCalendarOption(ZCalendar calendar, String optionName, String optionKey, int tag) {
        // The tag name uses the same rule as reportUserSwitches, so options land under the same
        // key as the other switch items.
        boolean typeActive = tag == 1;
        String tagName = typeActive ? "日活用户开关状态" : "被动活用户开关状态";
        EventLogger.logKeyValueWithType(tagName, optionName, calendar.isSettingEnabled(optionKey) ? "显示" : "隐藏", tag);
    }

    public static void reportEventCounts(Context context, int tag) {
        // Tag 1 selects the active-user holdings name; any other tag uses the background name.
        boolean typeActive = tag == 1;
        String tagName = typeActive ? "保有事件数量" : "后台保有事件数量";
        SimpleDate today = SimpleDate.today();
        String tagType = "事件类型";
        EventDao dao = DataProviders.getEventDao(context);
        // Each event category is logged as a separate numeric value under the same tag name and
        // type key.
        EventLogger.logKeyValueAdCard(tagName, tagType, "自建生日", dao.countBirthdayCategory(today, null), tag);
        EventLogger.logKeyValueAdCard(tagName, tagType, "自建提醒", dao.countEventsByType(today, null, 0), tag);
        EventLogger.logKeyValueAdCard(tagName, tagType, "自建全天", dao.countEventsByType(today, null, 1), tag);
        EventLogger.logKeyValueAdCard(tagName, tagType, "本机事件", DataProviders.getInstances(context).countInstances(today, null), tag);
        EventLogger.logKeyValueAdCard(tagName, tagType, "导入事件", dao.countOriginEvents(), tag);
        // Synced events are counted only for the uids returned for Google accounts, converted to
        // an array for the store call.
        EventLogger.logKeyValueAdCard(tagName, tagType, "同步事件", DataProviders.getCaldavTagStore(context).countByDateRange(today, null,
                CalendarHelper.getGoogleAccountUids(context).toArray(new String[0])), tag);
    }

    public static void reportBirthdayImport(String eventName, String result) {
        // A null result skips logging.
        if (result != null) {
            EventLogger.logKeyValue("生日引导", eventName, result);
        }
    }

    public static void reportInviteSources(Context context) {
        EventDao dao = DataProviders.getEventDao(context);
        // All three counts query the same calendar uid and differ only in the origin array passed.
        int rClockCount = dao.countForCalendarOrigin("000000000000000000000000000000c04", new String[] {"com.renren"});
        reportImportState("人人网", rClockCount);
        int fClockCount = dao.countForCalendarOrigin("000000000000000000000000000000c04", new String[] {"com.facebook"});
        reportImportState("Facebook", fClockCount);
        int cClockCount = dao.countForCalendarOrigin("000000000000000000000000000000c04", new String[] {"contacts"});
        reportImportState("通讯录", cClockCount);
    }

    private static void reportImportState(String source, int importCount) {
        // Any positive count reports "已导入"; zero or a negative count reports "未导入".
        EventLogger.logKeyValue("生日日历导入情况", source, importCount > 0 ? "已导入" : "未导入");
    }
}
