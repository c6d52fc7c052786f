/*
 * Keeps app-wide settings and small bits of state in a private SharedPreferences file named
 * "global", plus a few guide flags in the default SharedPreferences. Access goes through static
 * getters and setters, and nearly all writes use a synchronous commit. Each getter supplies its
 * own default when a key is absent, and several setters write sentinels (-1, 0, null) that the
 * matching getters read back as unset. Two values are also held in static fields: the
 * calendar-provider probe result, and the all-day event time, which is filled only by
 * loadAllDayEventTime or setAllDayEventTime. Changing the first day of the week or the festival
 * group sends a local broadcast; a festival group change also reloads festival data and refreshes
 * widgets.
 */
package com.torvonix.android.zdcalendar.prefs;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.android.weather.model.YahooCity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.CalendarProvider;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.FestivalUtils;
import com.torvonix.android.zdcalendar.util.PreferenceUtils;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class GlobalPrefs {
    /**
     * Raw resource ids of the bundled notification sounds. getInternalRingtoneUris builds URIs in
     * this order, and getNotifRingtoneTitle uses the same index into R.array.internal_ringtone, so
     * the two lists must stay aligned.
     */
    public static final int[] NOTIF_RINGTONES = new int[] {
        R.raw.notif_ringtone_1,
        R.raw.notif_ringtone_2 };

    private static final String GLOBAL_PREF_NAME = "global";
    
	/**
	 * Result of the first hasCalendarProvider probe. Null means not probed yet; once set, the
	 * value is kept for the life of the process.
	 */
	private static Boolean calendarProviderCache;
	
    private static final String KEY_ALLDAY_ENABLED = "AllDayEnabled";
    private static final String KEY_ALLDAY_TIME = "AllDayEventTime";
    private static final String KEY_CALENDAR_APP_OUTDATED = "CalendarAppOutdated";
    private static final String KEY_FESTIVAL_APP_OUTDATED = "FestivalAppOutdated";
    private static final String KEY_CONS_HISTORY = "ConsHistory";
    private static final String KEY_CURRENT_PREF_VERSION = "CurrentPrefVersion";
    private static final String KEY_EVENT_STATUS_NOTIF_ENABLED = "EventStatusNotifEnabled";
    private static final String KEY_FESIVAL_GROUP = "FestivalGroup";
    private static final String KEY_FESTIVAL_NOTIFY = "FestivalNotify";
	private static final String KEY_FIRST_DAY_OF_WEEK = "FirstDayOfWeek";
	private static final String KEY_HOLIDAY_REMIND_ENABLED = "HolidayRemindEnabled";
    private static final String KEY_LAST_SELECTED_ANDROID_CALENDAR = "LastSelectedAndroidCalendar";
    private static final String KEY_LAST_ZDACCOUNT = "LastZDAccount";
    // 首次进入程序
    private static final String KEY_F_IN = "FirstIn";
    // 是否是从以前的版本更新
    private static final String KEY_UPDATE_FROM_OLDERVERSION = "UpdateFromOlderVersion";
    // 重要提醒时间
    private static final String KEY_HOLIDAY_REMIND_TIME = "HolidayRemindTime";
    // 重要提醒需要显示
    private static final String KEY_HOLIDAY_RCMD_NEED_REMIND = "HolidayNeedRemind";
    // 要提示sd卡不可用
    private static final String KEY_SHOW_SDCARD_DIALOG = "ShowSDCardDialog";
    // 当前位置
    private static final String KEY_CURRENT_LOCATION = "CurrentLocation";
    // 主通知最后时间
    private static final String KEY_NOTIF_LAST_TIME = "MainNotifLastTime";
    // 通知提醒音
    private static final String KEY_NOTIF_RINGTONE = "NotifRingtone";
    private static final String KEY_YAHOO_WEATHER_WOEID = "CurrentYahooCity";
    private static final String KEY_YAHOO_WEATHER_5DAYS = "CurrentYahooWeather";

    private static final String KEY_HOROSCOPE_NOTIF_ENABLED = "HoroscopeNotifEnabled";
    private static final String KEY_SHOW_HOROSCOPE_NOTIF_DIALOG = "ShowHoroscopeNotifDialog";
    private static final String KEY_SERVER_CALENDAR_COUNT = "ServerCalendarCount";
    private static final String KEY_SERVER_EVENTS_DISTRIBUTION = "ServerEventsDistribution";

    private static final String KEY_MORNING_CLOCK = "morningClock";
    private static final String KEY_LAYOUT_SHOW_NEW = "LayoutShowNew";
    private static final String KEY_ALMANAC_SHOW_SHAKE_TOAST = "AlmanacAppShowShakeToast";
    // 以下键后接widget的id
    private static final String KEY_WIDGET_CURRENT_MONTH = "WidgetCurrentMonth_";
    private static final String KEY_WIDGET_FOCUS_POSITION = "WidgetFocusPosition_";
    private static final String KEY_WIDGET_FOCUS_DATE = "WidgetFocusDate_";
    private static final String KEY_WIDGET_THEME = "WidgetTheme_";

    // 以下键保存在默认的SharedPreferences中
    private static final String PREF_SHOW_PRIVACY_POLICY = "pref_show_privacy_policy";
    private static final String PREF_SHOW_GUIDE_CALENDAR_MAIN = "is_show_guide_calendar_main_kty";
    private static final String PREF_SHOW_GUIDE_SHARE_BIRTHDAY = "is_show_guide_share_birthday";
    private static final String PREF_SHOW_FINGER_LEFT = "PrefShowFingerLeft";
    private static final String PREF_SHOW_FINGER_UP = "PrefShowFingerUp";
    private static final String PREF_SHOW_BIRTHDAY = "PrefShowBirthday";

    /**
     * These actions go through LocalBroadcastManager, so only receivers registered in this process
     * get them.
     */
    private static final String ACTION_FIRST_DAY_OF_WEEK_CHANGED = "com.torvonix.android.zdcalendar.action.FIRST_DAY_OF_WEEK_CHANGED";
    private static final String ACTION_FESTIVAL_GROUP_CHANGED = "com.torvonix.android.zdcalendar.action.ACTION_FESITIVAL_GROUP_CHANGED";

    /**
     * Returns -1 when never set. resetMorningClock also writes -1, so callers cannot tell a
     * cleared value from an unset one.
     */
    public static long getMorningClock(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_MORNING_CLOCK, -1);
    }

    public static void resetMorningClock(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_MORNING_CLOCK, -1).commit();
    }
    
    /**
     * Probes once by asking for a client on the calendars URI; a null client means no provider
     * answers it. Below Eclair the answer is false without probing.
     */
    public static boolean hasCalendarProvider(Context ctx) {
	    // The probe runs only while the cache is null; later calls return the cached answer even
	    // if providers change.
	    if (null == calendarProviderCache) {
	        if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR) {
	            Uri uri = CalendarProvider.Calendars.CONTENT_URI;
	            // acquireContentProviderClient returns null when no provider is registered for the
	            // URI. A non-null client is released at once because only its existence matters.
	            ContentProviderClient cpc = ctx.getContentResolver().acquireContentProviderClient(uri);
	            calendarProviderCache = cpc != null ? true : false;
	            if (cpc != null) {
	                cpc.release();
	            }
	        } else {
	            calendarProviderCache = false;
	        }
	    }
	    return calendarProviderCache;
	}

	public static long getLastHolidayNotifTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 until updateHolidayNotifDate has run once.
        return sp.getLong(KEY_HOLIDAY_REMIND_TIME, 0);
    }

    public static void updateHolidayNotifDate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Stores the current wall-clock time in milliseconds, which getLastHolidayNotifTime then
        // returns.
        sp.edit().putLong(KEY_HOLIDAY_REMIND_TIME, System.currentTimeMillis()).commit();
    }
    
    /**
     * 已经弃用
     */
    @Deprecated
    public static void updateHolidayNotifState(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(
                KEY_HOLIDAY_RCMD_NEED_REMIND, true).commit();

    }
    
    public static void clearCurrentLocation(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Putting null for a key removes it, so getCurrentLocationCity then finds nothing and
        // returns null.
        sp.edit().putString(KEY_CURRENT_LOCATION, null).commit();
    }

    public static String getCurrentLocationCity(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String location = sp.getString(KEY_CURRENT_LOCATION, null);
        if (location != null) {
            // The location is stored as three comma-separated fields, with the city in the third.
            // For example, "a,b,City" gives "City", returned untrimmed, while "a,b, " or any field
            // count other than three gives null.
            String[] parts = location.split(",");
            if (parts.length == 3 && !TextUtils.isEmpty(parts[2].trim())) {
                return parts[2];
            }
        }
        return null;
    }
    
    public static long getMainNotifLastTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 until setMainNotifLastTime has been called.
        return sp.getLong(KEY_NOTIF_LAST_TIME, 0);
    }

    public static void setMainNotifLastTime(Context ctx, long time) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_NOTIF_LAST_TIME, time).commit();
    }

    public static Uri getNotifRingtone(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String uriString = sp.getString(KEY_NOTIF_RINGTONE, null);
        if (uriString != null) {
            return Uri.parse(uriString);
        } else {
            // With nothing stored, the first bundled sound is chosen and persisted, so later calls
            // read it back. Null is returned only when NOTIF_RINGTONES is empty.
            Uri[] uris = getInternalRingtoneUris(ctx);
            if (uris.length > 0) {
                Uri defaultUri = uris[0];
                setNotifRingtone(ctx, defaultUri);
                return defaultUri;
            }
        }
        return null;
    }

    /**
     * The small icon every reminder notification shows in the status bar.
     */
    public static int getNotifSmallIcon(Context ctx) {
        return R.drawable.notif_small_icon;
    }

    public static void setNotifRingtone(Context ctx, Uri uri) {
        // uri must be non-null, since toString is called on it.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_NOTIF_RINGTONE, uri.toString()).commit();
    }

    public static Uri[] getInternalRingtoneUris(Context ctx) {
        // 读取内部铃声
        final String packageName = ctx.getPackageName();
        final int[] uriIds = NOTIF_RINGTONES;
        Uri[] internalRingtoneUris = new Uri[uriIds.length];
        for (int i = 0; i < uriIds.length; i++) {
            internalRingtoneUris[i] = Uri.parse("android.resource://" + packageName + "/" + uriIds[i]);
        }
        return internalRingtoneUris;
    }

    public static String getNotifRingtoneTitle(Context ctx) {
        Uri uri = getNotifRingtone(ctx);
        if (uri == null) return null;

        Uri[] internalRingtoneUris = getInternalRingtoneUris(ctx);
        for (int i = 0; i < internalRingtoneUris.length; i++) {
            // Uri.equals compares string forms, so a stored URI matches only if it was built
            // exactly as above.
            if (internalRingtoneUris[i].equals(uri)) {
                return ctx.getResources().getStringArray(R.array.internal_ringtone)[i];
            }
        }

        // 当有禁用的铃声时可能返回为null
        Ringtone t = RingtoneManager.getRingtone(ctx, uri);
        return (t == null ? null : t.getTitle(ctx));
    }
    
    public static YahooCity getYahooCity(Context ctx) {
        YahooCity city = new YahooCity();
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String stored = sharedPreferences.getString(KEY_YAHOO_WEATHER_WOEID, null);
        // A missing or empty stored value falls back to the fixed default city below.
        if (!TextUtils.isEmpty(stored)) {
            // Parses the string that setCurrentYahooCity wrote with toStoredString.
            city.fromStoredString(stored);
        } else {
            // 默认使用北京
            city.setNameAndWoeid("北京-2151330");
        }
        return city;
    }

    public static void setCurrentYahooCity(Context ctx, YahooCity city) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_YAHOO_WEATHER_WOEID, city.toStoredString()).commit();
    }
    
    public static CurrentWeather getYahooWeather(Context ctx) {
        SharedPreferences weatherPrefs = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        CurrentWeather currentWeather = null;
        String weatherStr = weatherPrefs.getString(KEY_YAHOO_WEATHER_5DAYS, null);
        // Nothing stored yields null rather than an empty weather object, so callers must
        // null-check.
        if (!TextUtils.isEmpty(weatherStr)) {
            currentWeather = new CurrentWeather();
            currentWeather.fromJson(weatherStr);
        }
        return currentWeather;
    }

    public static void setYahooWeather(Context ctx, CurrentWeather weather) {
        // A null weather stores null, which removes the key, so getYahooWeather then returns null.
        String weatherStr = weather == null ? null : weather.toJson();
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_YAHOO_WEATHER_5DAYS, weatherStr).commit();
    }

    /**
     * Reads the file on every call and defaults to 30000000 when unset. allDayEventCache is a
     * separate copy that stays 0 until loadAllDayEventTime or setAllDayEventTime runs.
     */
    public static long getAllDayEventTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(KEY_ALLDAY_TIME, 30000000);
    }
    
    /**
     * 缓存的全天事件时间
     */
    public static long allDayEventCache = 0;
    
    // 将全天事件时间读入缓存
    public static void loadAllDayEventTime(Context context) {
        allDayEventCache = getAllDayEventTime(context);
    }

    public static void setAllDayEventTime(Context context, long time) {
        // The cache is updated before the write and regardless of whether commit succeeds.
        allDayEventCache = time;
        context.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_ALLDAY_TIME, time).commit();
    }
    
    public static void markSdcardWarningShown(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_SDCARD_DIALOG, true).commit();
    }
    
    public static boolean isSdcardWarningShown(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SDCARD_DIALOG, false);
    }
    
    public static boolean isFirstIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as the first entry until markNotFirstIn runs.
        return sharedPreferences.getBoolean(KEY_F_IN, true);
    }

    public static void markNotFirstIn(Context context) {
        context.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_F_IN, false).commit();
    }

    public static void setUpdateFromOlderVersion(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATE_FROM_OLDERVERSION, true).commit();
    }

    public static boolean isHolidayRemindEnabled(Context ctx) {
        // A missing key counts as enabled; the same default applies to all-day, festival notify
        // and event status notifications.
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HOLIDAY_REMIND_ENABLED, true);
    }

    public static void setHolidayRemindEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HOLIDAY_REMIND_ENABLED, enabled).commit();
    }
    
    public static void setAllDayEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLDAY_ENABLED, enabled).commit();
    }

    public static boolean isAllDayEnabled(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ALLDAY_ENABLED, true);
    }
    
    public static void setLastZDAccount(Context ctx, String account) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LAST_ZDACCOUNT, account).commit();
    }
    
    public static String getLastZDAccount(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_ZDACCOUNT, null);
    }
    
    public static void setLastSelectedAndroidCalendar(Context ctx, long calendarId) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_SELECTED_ANDROID_CALENDAR, calendarId).commit();
    }
    
    public static MCalendar getLocalCalendar(Context ctx) {
        // Loads every calendar the loader finds; an empty list means there is no calendar to
        // return.
        CalendarLoader loader = CalendarLoader.create(ctx);
        List<MCalendar> calendars = loader.loadAll();
        if (calendars.isEmpty()) {
            return null;
        }

        // -1 marks "never selected", and the search below is skipped in that case.
        long lastCalendarId = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_SELECTED_ANDROID_CALENDAR, -1);
        if (lastCalendarId >= 0) {
            for (MCalendar c : calendars) {
                if (c.id == lastCalendarId) {
                    return c;
                }
            }
        }

        // The first calendar is the fallback. For example, with loaded ids [3, 7], a stored 7
        // returns calendar 7, while a stored 9 or -1 returns calendar 3.
        return calendars.get(0);
    }

    public static void setCalendarAppOutdated(Context ctx, boolean browseUrl) {
        // Stores the flag as given; setFestivalGroup also sets it to true whenever the group
        // changes.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CALENDAR_APP_OUTDATED, browseUrl).commit();
    }

    public static boolean isCalendarAppOutdated(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CALENDAR_APP_OUTDATED, false);
    }

    public static void setFirstDayOfWeek(Context ctx, int firstDayOfWeek) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_FIRST_DAY_OF_WEEK, firstDayOfWeek).commit();
        // Broadcast after the commit, so receivers that call getFirstDayOfWeek see the new value.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_FIRST_DAY_OF_WEEK_CHANGED));
    }

    public static int getFirstDayOfWeek(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_FIRST_DAY_OF_WEEK, 1);
    }

    public static String getFestivalGroup(Context ctx) {
        String group = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_FESIVAL_GROUP, null);
        // Falls back to the default locale's country code, for example "US" for en_US.
        // Locale.getCountry returns "" for a locale without a country.
        return group == null ? Locale.getDefault().getCountry() : group;
    }

    public static String getFestivalGroupOrChina(Context ctx) {
        String group = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_FESIVAL_GROUP, null);
        // Same as getFestivalGroup, except the fallback is Locale.CHINA's country code, "CN".
        return group == null ? Locale.CHINA.getCountry() : group;
    }

    public static void setFestivalGroup(Context ctx, String group) {
        SharedPreferences sp = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String oldGroup = sp.getString(KEY_FESIVAL_GROUP, null);
        // Writes only on change. A stored null always counts as a change, even when the new group
        // is also null.
        if (oldGroup == null || !oldGroup.equals(group)) {
            // The new group and both outdated flags go in one commit. Any later call that reads
            // them from this file sees all three together.
            sp.edit().putString(KEY_FESIVAL_GROUP, group).putBoolean(KEY_CALENDAR_APP_OUTDATED, true)
                    .putBoolean(KEY_FESTIVAL_APP_OUTDATED, true).commit();
            // Reloads festival data for the new group using the default locale's string form, such
            // as "zh_CN".
            FestivalUtil.loadFestivals(ctx, Locale.getDefault().toString(), group, true);
            FestivalUtils.loadFestivalsIfNeeded(ctx, true);
            // Widgets are refreshed before the broadcast is sent, and both happen after the data
            // reload above.
            BaseMonthlyCalendarWidget.refreshAllToday(ctx);
            Intent intent = new Intent(ACTION_FESTIVAL_GROUP_CHANGED);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
    }

    public static void setFestivalNotify(Context ctx, boolean notify) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FESTIVAL_NOTIFY, notify).commit();
    }

    public static boolean isFestivalNotify(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FESTIVAL_NOTIFY, true);
    }

    public static void setConsHistory(Context ctx, int value) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CONS_HISTORY, value).commit();
    }

    public static int getConsHistory(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_CONS_HISTORY, 0);
    }

    public static void setCurrentPrefVersion(Context ctx, int version) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CURRENT_PREF_VERSION, version).commit();
    }

    public static int getCurrentPrefVersion(Context ctx) {
        // Integer.MIN_VALUE when never written; it compares lower than any other stored int.
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_CURRENT_PREF_VERSION, Integer.MIN_VALUE);
    }

    public static void setServerCalendarCount(Context ctx, int count) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_SERVER_CALENDAR_COUNT, count).commit();
    }

    public static boolean isShowAlmanacShakeToast(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ALMANAC_SHOW_SHAKE_TOAST, true);
    }

    public static void hideAlmanacShakeToast(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALMANAC_SHOW_SHAKE_TOAST, false).commit();
    }

    // /////////////////////////////////////////////////////////////////////
    // Widget属性
    // /////////////////////////////////////////////////////////////////////

    public static void setWidgetCurrentMonth(Context ctx, int widgetId, int year, int month) {
        // Packs the year and month with day 0. The key gets the widget id appended; for example,
        // widget 42 uses "WidgetCurrentMonth_42".
        SimpleDate date = new SimpleDate(year, month, 0);
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WIDGET_CURRENT_MONTH + widgetId, date.getPackedValue()).commit();
    }

    public static SimpleDate getWidgetCurrentMonth(Context ctx, int widgetId) {
        int value = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_WIDGET_CURRENT_MONTH + widgetId, 0);
        // A stored 0 is read as unset and replaced by today's full date, including the day.
        return value == 0 ? SimpleDate.fromDate(new Date()) : new SimpleDate(value);
    }

    public static void setWidgetFocus(Context ctx, int widgetId, int position, SimpleDate date) {
        // Position and date are written in one commit so the two keys stay in step.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WIDGET_FOCUS_POSITION + widgetId, position)
                .putInt(KEY_WIDGET_FOCUS_DATE + widgetId, date.getPackedValue()).commit();
    }

    public static void clearWidgetFocus(Context ctx, int widgetId) {
        // -1 and 0 match the getters' defaults, so a cleared focus reads the same as one never
        // set.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_WIDGET_FOCUS_POSITION + widgetId, -1)
                .putInt(KEY_WIDGET_FOCUS_DATE + widgetId, 0).commit();
    }

    public static SimpleDate getWidgetFocusDate(Context ctx, int widgetId) {
        int value = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_WIDGET_FOCUS_DATE + widgetId, 0);
        // Null means this widget has no focused date.
        return value == 0 ? null : new SimpleDate(value);
    }

    public static int getWidgetFocusPosition(Context ctx, int widgetId) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_WIDGET_FOCUS_POSITION + widgetId, -1);
    }

    public static void setWidgetTheme(Context ctx, int widgetId, String theme) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_WIDGET_THEME + widgetId, theme).commit();
    }

    public static String getWidgetTheme(Context ctx, int widgetId) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_WIDGET_THEME + widgetId, null);
    }

    public static void clearWidgetState(Context ctx, int widgetId) {
        // Removes all four per-widget keys in one commit. clearWidgetFocus, by contrast, writes
        // sentinels and leaves the theme and month in place.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().remove(KEY_WIDGET_THEME + widgetId)
                .remove(KEY_WIDGET_CURRENT_MONTH + widgetId).remove(KEY_WIDGET_FOCUS_DATE + widgetId)
                .remove(KEY_WIDGET_FOCUS_POSITION + widgetId).commit();
    }

    // /////////////////////////////////////////////////////////////////////
    // 布局"新"标记，以"_"分隔保存
    // /////////////////////////////////////////////////////////////////////

    public static int[] getLayoutShowNew(Context ctx) {
        // For example, "3_5" gives [3, 5]. An empty stored string splits into one empty part, so
        // the result is [0]. Any part that fails to parse stays 0 because the exception is
        // swallowed.
        String[] parts = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LAYOUT_SHOW_NEW, "").split("_");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                ids[i] = Integer.parseInt(parts[i]);
            } catch (Exception e) {}
        }
        return ids;
    }

    public static void setLayoutShowNew(Context ctx, int[] ids) {
        StringBuilder sb = new StringBuilder();
        // Joins with "_" and no trailing separator: [3, 5, 8] becomes "3_5_8", and [] becomes "".
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i < ids.length - 1) {
                sb.append("_");
            }
        }
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LAYOUT_SHOW_NEW, sb.toString()).commit();
    }

    public static void removeLayoutShowIds(Context ctx, int... ids) {
        int[] current = getLayoutShowNew(ctx);
        StringBuilder sb = new StringBuilder();
        // Keeps every current id not listed in ids, in its original order, each followed by "_".
        for (int i = 0; i < current.length; i++) {
            boolean removed = false;
            for (int j = 0; j < ids.length; j++) {
                if (current[i] == ids[j]) {
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                sb.append(current[i] + "_");
            }
        }
        // 去掉末尾的"_"
        int end = sb.length() > 0 ? sb.length() - 1 : 0;
        // Drops the trailing "_" before storing. For example, current [3, 5, 8] with ids {5}
        // builds "3_8_" and stores "3_8". If nothing is kept, the builder is empty, end is 0, and
        // "" is stored.
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LAYOUT_SHOW_NEW, sb.substring(0, end)).commit();
    }

    // /////////////////////////////////////////////////////////////////////
    // 默认SharedPreferences中的引导属性
    // /////////////////////////////////////////////////////////////////////

    public static void setPrivacyPolicyShown(Context ctx, boolean show) {
        // These flags live in the default SharedPreferences, a different file from "global", so
        // getGlobalPrefs and the generic accessors do not see them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_PRIVACY_POLICY, show);
        editor.commit();
    }

    public static boolean isShowPrivacyPolicy(Context ctx) {
        // Defaults to true; it returns whatever setPrivacyPolicyShown last stored.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_SHOW_PRIVACY_POLICY, true);
    }

    public static boolean isShowGuideCalendarMain(Context ctx) {
        // Each guide flag in this section defaults to true until its matching hide method writes
        // false.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_SHOW_GUIDE_CALENDAR_MAIN, true);
    }

    public static void hideGuideCalendarMain(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_GUIDE_CALENDAR_MAIN, false);
        editor.commit();
    }

    public static boolean isShowShareBirthdayGuide(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_SHOW_GUIDE_SHARE_BIRTHDAY, true);
    }

    public static void hideGuideShareBirthday(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_GUIDE_SHARE_BIRTHDAY, false);
        editor.commit();
    }

    public static boolean isShowFingerLeft(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_SHOW_FINGER_LEFT, true);
    }

    public static void hideFingerLeft(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_FINGER_LEFT, false);
        editor.commit();
    }

    public static boolean isShowFingerUp(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_SHOW_FINGER_UP, true);
    }

    public static void hideFingerUp(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_FINGER_UP, false);
        editor.commit();
    }

    public static void hideBirthdayPref(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_SHOW_BIRTHDAY, false);
        editor.commit();
    }
    
    // /////////////////////////////////////////////////////////////////////
    // 通用属性
    // /////////////////////////////////////////////////////////////////////
    
    public static int getGlobalInt(Context ctx, String key, int defValue) {
        // The generic accessors share the "global" file with the named keys. A caller key equal to
        // one of the KEY_ strings reads or overwrites that setting.
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
    
    public static String getGlobalString(Context ctx, String key) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
    
    public static boolean getGlobalBoolean(Context ctx, String key, boolean defValue) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static SharedPreferences getGlobalPrefs(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static void putGlobalInt(Context ctx, String key, int value) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
    
    public static void putGlobalString(Context ctx, String key, String value) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    
    public static void putGlobalBoolean(Context ctx, String key, boolean value) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    
    /**
     * 设置用户是否开启事件状态通知
     * @param ctx
     * @param enabled 是否开启
     */
    public static void setEventStatusNotifEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_EVENT_STATUS_NOTIF_ENABLED, enabled).commit();
    }
    
    /**
     * 判断用户是否开启事件状态通知
     * @param ctx
     * @return
     */
    public static boolean isEventStatusNotifEnabled(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_EVENT_STATUS_NOTIF_ENABLED, true);
    }
    
    public static void setHoroscopeNotifEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HOROSCOPE_NOTIF_ENABLED, enabled).commit();
    }
    
    public static boolean isHoroscopeNotifEnabled(Context ctx) {
        // Unlike the other notification switches here, this one defaults to false.
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HOROSCOPE_NOTIF_ENABLED, false);
    }
    
    public static boolean isShowHoroscopeNotifDialog(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_HOROSCOPE_NOTIF_DIALOG, true);
    }
    
    public static void hideHoroscopeNotifDialog(Context ctx) {
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_HOROSCOPE_NOTIF_DIALOG, false).commit();
    }
    
    
    public static boolean takeOneShotFlag(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // An absent key reads as true, so only the first call per key returns true. It then stores
        // false, and later calls return false until the key is removed or set back to true.
        boolean firstCall = prefs.getBoolean(key, true);
        if (firstCall) {
            prefs.edit().putBoolean(key, false).commit();
        }
        return firstCall;
    }

    /**
     * 当天第一次调用时记录当前时间并返回true，否则返回false
     */
    public static boolean markOncePerDay(Context ctx, String key) {
        boolean firstToday = false;
        SharedPreferences prefs = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // A never-written key reads as 0, which is not today, so the first call returns true. The
        // timestamp is rewritten only on a true result. For example, calls at 09:00 and 18:00 on
        // the same day return true, then false.
        if (!TimeUtils.isToday(prefs.getLong(key, 0))) {
            firstToday = true;
        }
        if (firstToday) {
            prefs.edit().putLong(key, System.currentTimeMillis()).commit();
        }
        return firstToday;
    }
    
    /**
     * 将values保存到全局设置中
     * @param ctx
     * @param key
     * @param values
     * @return PreferenceUtils#saveStringArray的返回值
     * @see PreferenceUtils#saveStringArray(SharedPreferences, String, String[])
     */
    public static boolean saveStringArrayPref(Context ctx, String key, String[] values) {
        SharedPreferences prefs = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        // Writes to the "global" file; how the array is encoded is up to
        // PreferenceUtils.saveStringArray.
        return PreferenceUtils.saveStringArray(prefs, key, values);
    }
    
    public static String[] getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String joined = prefs.getString(key, "");
        // Treats the stored value as a comma-separated list: "a,b" gives ["a", "b"], and an absent
        // or empty value gives an empty array.
        return joined.equals("") ? new String[0] : TextUtils.split(joined, ",");
    }
    
    
    public static Map<String, Integer> getServerEventsDistribution(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_SERVER_EVENTS_DISTRIBUTION, null);
        Map<String, Integer> distribution = new HashMap<String, Integer>();
        if (!TextUtils.isEmpty(json)) {
            try {
                // For example, {"a":2,"b":5} becomes a map with a=2 and b=5. A missing or empty
                // value gives an empty map.
                JSONObject jsonObject = new JSONObject(json);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // getInt throws JSONException for a non-integer value, which ends the loop.
                    // Entries added before that point are kept in the returned map.
                    distribution.put(key, jsonObject.getInt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return distribution;
    }
    
    public static void setServerEventsDistribution(Context ctx, Map<String, Integer> distribution) {
        String json = null;
        // A null or empty map leaves json null; storing null removes the key, so the getter then
        // returns an empty map.
        if (null != distribution && !distribution.isEmpty()) {
            JSONStringer sw = new JSONStringer();
            try {
                sw.object();
                Set<String> key_set = distribution.keySet();
                for (String key : key_set) {
                    try {
                        // A failing entry is caught and skipped, and the remaining entries are
                        // still written.
                        sw.key(key).value(distribution.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sw.endObject();
                // If object() or endObject() throws, json stays null and the stored key is removed
                // below.
                json = sw.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SERVER_EVENTS_DISTRIBUTION, json).commit();
    }
    
}
