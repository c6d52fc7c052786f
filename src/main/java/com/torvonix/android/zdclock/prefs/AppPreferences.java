/*
 * Wraps one SharedPreferences file as a process-wide singleton, with typed getters and setters for
 * account details, location, sync timestamps and feature flags. getInstance builds the single
 * instance from the application context, and later calls reuse it whatever context they pass. Each
 * write opens an editor and commits at once on the calling thread. Each getter supplies its own
 * default for a missing key. The province, district and city getters reopen the file before
 * reading so they see values written by another process.
 */
package com.torvonix.android.zdclock.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Strike;
import com.torvonix.android.zdclock.service.BaseZDClockService;
import com.torvonix.android.zdclock.util.StringUtils;

public final class AppPreferences {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AppPreferences instance;
    /**
     * Key names for entries in the preferences file; the methods below pass either these or inline
     * literals to SharedPreferences.
     */
    private static String reliefDlgShown = "show_relief_dlg";
    private static String addBtnClicked = "add_btn_has_cliced";
    private static String saveClockFlag = "save_clock_flag";
    private static String weatherCityName = "weather_city_name";
    private static String weatherBeginDate = "weather_begin_date";
    private static String weatherDaysNum = "weather_days_num";
    private static String weatherLocalUpdateTime = "weather_local_update_time";
    private static String currentWeatherInfo = "current_weather_info";
    private static String forecastWeatherInfo = "forecast_weather_info";

    private static String clockVibrateState = "clock_vibrate_state";
    private static String clockMuteState = "clock_mute_state";
    private static String clockVolumeState = "clock_volume_state";
    private static String localAndServerDataDiff = "local_and_server_data_diff";
    private static String userLoggedInBefore = "is_user_logined_before";
    private static String showUserWarn = "show_user_warn";
    private static String locationString = "location_string";
    private static String recommendStr = "recommend_str";
    private static String recordId = "record_id";
    private static String recommendNeedLocated = "recommend_need_located";
    private static String needShowUserGuid = "need_show_user_guid";
    private static String needShowUserGuidForVersion = "need_show_user_guid_for_version_";
    private static String needShowUserGuid41 = "need_show_user_guid_4_1";
    private static String needShowLiveDetailFlipNotify = "need_show_live_detail_flip_notify";
    private static String haveSetSpecialDevicesPowerOpen = "have_set_special_devices_power_open";

    /**
     * Application context from getInstance, used for resource strings and for reopening the file.
     */
    private Context appContext;
    private SharedPreferences prefs;

    /**
     * Below Honeycomb the file opens in private mode only. From Honeycomb on, MODE_MULTI_PROCESS
     * is added so that later getSharedPreferences calls check the file on disk for changes made by
     * other processes.
     */
    @SuppressLint("InlinedApi")
	private AppPreferences(Context context) {
        this.appContext = context;

        if (AppInfo.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            prefs = context.getSharedPreferences(getPrefsName(appContext), Context.MODE_PRIVATE);
        } else {
            prefs = context.getSharedPreferences(getPrefsName(appContext),
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }
    
    /**
     * Reopens the file with the same mode as the constructor. With MODE_MULTI_PROCESS this picks
     * up writes from other processes, which is why the location getters call it before reading.
     */
    private void reloadPreferences() {
    	 if (AppInfo.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
             prefs = appContext.getSharedPreferences(getPrefsName(appContext), Context.MODE_PRIVATE);
         } else {
             prefs = appContext.getSharedPreferences(getPrefsName(appContext),
                     Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
         }
    }

    /**
     * Synchronized so two threads can't create two instances. Only the first caller's context is
     * used, converted to the application context so no activity is held.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns true whenever the display language is simplified or traditional Chinese.
     */
    public static boolean isChineseLocale() {
        return DisplayInfo.isSimplifiedChinese() || DisplayInfo.isTraditionalChinese();
    }

    /**
     * True when the alarm stream's bit is set in the ringer-affected streams mask, so the ringer
     * mode silences alarms; STREAM_ALARM is 4, so the bit is 16. A missing setting reads as 0 and
     * so gives false.
     */
    public static boolean isSilentMode(Context context) {
        return (Settings.System.getInt(context.getContentResolver(),
                Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0) & (1 << AudioManager.STREAM_ALARM)) != 0;
    }

    /**
     * Package name plus "_preferences", the same file name PreferenceManager uses for default
     * shared preferences.
     */
    private static String getPrefsName(Context context) {
        return (context.getPackageName() + "_preferences");
    }

    /**
     * Writes true under the given key and commits at once on the calling thread.
     */
    private void putTrue(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Zero means no server time was stored; setServerTime writes the same key.
     */
    public final long getServerTime() {
        return prefs.getLong("server_time_key", 0);
    }

    public void markLocalAndServerDataDiff() {
        putTrue(localAndServerDataDiff);
    }

    /**
     * Shares its key with setLocationString, so whichever runs last wins.
     */
    public void setLocation(String location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(locationString, location);
        editor.commit();
    }

    /** Whether a located address (city) is stored, beside the raw coordinates. */
    public boolean hasAddressLocation() {
        return StringUtils.isNotEmpty(getBaiduLocateCity());
    }

    /**
     * Falls back to the DEFAULT_LOCATION resource string when nothing is stored.
     */
    public String getLocation() {
        return prefs.getString(locationString, appContext.getString(AppConstants.StringRes.DEFAULT_LOCATION));
    }

    public void markUserLoggedIn() {
        putTrue(userLoggedInBefore);
    }

    /**
     * 是否需要定位状态
     */
    public boolean isRecommendNeedLocated() {
        // Reads as true when nothing was stored.
        return prefs.getBoolean(recommendNeedLocated, true);
    }

    /**
     * Off unless something has stored true under show_crash_log.
     */
    public boolean shouldShowCrashLog() {
        return prefs.getBoolean("show_crash_log", false);
    }

    public void setPlayListAutoPlay() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("play_list_auto_play", true);
        editor.commit();
    }

    /**
     * Empty string, not null, when nothing was saved.
     */
    public String getClockUpdateInfoJson(){
    	return prefs.getString("pref_key_clock_update_info_json", "");
    }

	/**
	 * The user-info getters default to an empty string, while the account getters further down,
	 * such as getEmail, default to null.
	 */
	public String getUserPhone() {
		return prefs.getString("pref_key_user_info_phone", "");
	}

	public String getPopularityClockUid() {
		return prefs.getString("pref_key_popularity_clock_uid", "");
	}

	public String getUserBirthday() {
		return prefs.getString("pref_key_user_info_birthday", "");
	}

	public boolean isUserInfoUploadSuccess() {
		return prefs.getBoolean("pref_key_user_info_upload_success", false);
	}

	public boolean isQtFmAutoPlay() {
		return prefs.getBoolean("pref_key_qt_fm_auto_play", false);
	}

	/**
	 * Stores false rather than removing the key, which reads the same as the default.
	 */
	public void clearQtFmAutoPlay() {
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putBoolean("pref_key_qt_fm_auto_play", false);
	     editor.commit();
	}

    /**
     * Reloads first so that a province written by another process is returned; empty string when
     * unset.
     */
    public String getLocationProvince() {
    	reloadPreferences();
		return prefs.getString("pref_key_location_province", "");
	}

	public String getLocationDistrict() {
		reloadPreferences();
		return prefs.getString("pref_key_location_district", "");
	}

	/**
	 * Empty string when unset, which hasAddressLocation treats as no city.
	 */
	public String getBaiduLocateCity() {
		reloadPreferences();
		return prefs.getString("pref_key_baidu_locate_city_new", "");
	}

	/**
	 * Defaults to -1 so a value that was never stored can be told apart from a stored 0.
	 */
	public long getLastModified() {
		return prefs.getLong("pref_key_last_modified", -1);
	}

	public long getCommonLastLoopModified() {
		return prefs.getLong("pref_key_common_last_loop_modified", 0);
	}

	public long getLastAlarmTime() {
		return prefs.getLong("pref_last_alarm_time", 0);
	}

	public void setUserSex(int sex) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_key_user_SEX", sex);
		editor.commit();
	}

	public void setLastAlarmTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref_last_alarm_time", time);
		editor.commit();
	}

	public void setUserNickname(String nickname) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_user_nickname", nickname);
		editor.commit();
	}

	/**
	 * The caller's key is appended to a fixed prefix, giving one entry per key; key "home" stores
	 * under pref_key_get_ads_last_modified_timehome.
	 */
	public void setAdsLastModifiedTime(String key, long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref_key_get_ads_last_modified_time"+key, time);
		editor.commit();
	}

	/**
	 * Writes under the caller's exact key with no prefix, so it shares the key space of every
	 * fixed key in this class.
	 */
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setModifyUserInfoResult(boolean result) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_key_modify_user_info_result", result);
		editor.commit();
	}

	public void setUid(int uid) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_key_uid", uid);
		editor.commit();
	}

	public void setLastSyncDuration(long last) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync_dutation_", last);
		editor.commit();
	}

	/**
	 * A null id removes the entry, so getSessionId returns its null default again.
	 */
	public void setSessionId(String sid) {
		SharedPreferences.Editor editor = prefs.edit();
		if (sid == null) {
			editor.remove("pref_key_session_id");
		} else {
			editor.putString("pref_key_session_id", sid);
		}
		editor.commit();
	}

	public void setOnlineParamsLastModifiedTime(String key, long time) {
		key = "pref_key_online_params_last_modified_time"+key;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, time);
		editor.commit();
	}

	/**
	 * Stores through setPrefString under a per-date key that getAlmanacJump rebuilds the same way.
	 */
	public void setAlmanacJump(String date, String url) {
		setPrefString("pref_key_zdcalendar_almanac_jump"+date, url);
	}

	public void setNeedUploadUserHeadImg(boolean flag) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_key_need_upload_user_head_img", flag);
		editor.commit();
	}

	public void setCountryCode(int code) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_key_country_code", code);
		editor.commit();
	}

	public void setLastSyncLocalTime(long localTime) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync_local_time_", localTime);
		editor.commit();
	}

	public void setUserImgPath(String path) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_user_img_path", path);
		editor.commit();
	}

	/**
	 * Builds a per-name key from a fixed prefix plus the name and writes it through setPrefString.
	 */
	public void setXingzuoJump(String name, String url) {
		setPrefString("pref_key_zdcalendar_xingzuo_jump"+name, url);
	}

	public void setUserInfoUploadSuccess(boolean result) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_key_user_info_upload_success", result);
		editor.commit();
	}

	/** Whether weeks start on Monday when week days are listed. */
	public boolean isMondayFirst() {
		return prefs.getBoolean("pref_key_monday_first", true);
	}

	/**
	 * With no stored choice, defaults to true only on device models listed in
	 * BaseZDClockService.KEEP_CPU_WAKE_DEVICES.
	 */
	public boolean isKeepCpuWake() {
        return prefs.getBoolean("pref_keep_cpu_wake", BaseZDClockService.KEEP_CPU_WAKE_DEVICES.contains(AppInfo.getDeviceModel()));
    }

	public void setLastSyncAllClockCount(int last) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_sync_all_clock_count", last);
		editor.commit();
	}

	public void setLastSyncServerTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync_server_time_", time);
		editor.commit();
	}

	public void setEmail(String email) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_email", email);
		editor.commit();
	}

	public void setPrefString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * All three strings come from resources. The result is true only when the value stored at the
	 * resource key equals the expected value. A missing entry compares the fallback instead, so it
	 * counts as set only if the fallback and expected strings are the same.
	 */
	public boolean isDefaultValueSet() {
		String key = appContext.getString(AppConstants.StringRes.DEFAULT_VALUE_PREF_KEY);
		String key_value = appContext.getString(AppConstants.StringRes.DEFAULT_VALUE);
		String default_value = appContext.getString(AppConstants.StringRes.FALLBACK_VALUE);
		return key_value.equals(prefs.getString(key, default_value));
	}

	
	
	public void setLastSyncBeginLocalTime(long beginLocalTime) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync_begin_local_time_", beginLocalTime);
		editor.commit();
	}
	
	public void setPhone(final String phone) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_phone", phone);
		editor.commit();
	}
	
	/**
	 * The key comes from resources; an absent entry means enabled.
	 */
	public boolean isResourceFlagEnabled() {
		String key = appContext.getString(AppConstants.StringRes.RESOURCE_FLAG_ENABLED_KEY);
		return prefs.getBoolean(key, true);
	}

	/**
	 * A stored type of -1, the default when nothing was saved, yields the resource default name
	 * with type 0 and no path. Otherwise name, type and path are read from their own keys.
	 */
	@Deprecated
	public Strike getStrikePackage() {
		Strike ret = new Strike();
		int type = prefs.getInt("pref_key_strike_package_type", -1);
		if (type == -1) {
			ret.setName(appContext.getString(AppConstants.StringRes.DEFAULT_STRIKE_NAME));
			ret.setType(0);
		} else {
			ret.setName(prefs.getString("pref_key_strike_package_name", ""));
			ret.setType(type);
			ret.setPath(prefs.getString("pref_key_strike_package_pkg_name", ""));
		}
		return ret;
	}

	public void setServerTime(long serverTime) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("server_time_key", serverTime);
		editor.commit();
	}

	public void setBirthday(final String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_birthday", value);
		editor.commit();
	}

	/**
	 * Returns null for a missing key.
	 */
	public String getString(final String key) {
		return prefs.getString(key, null);
	}

	/**
	 * Pairs with getLastModified, whose default of -1 marks a value never set.
	 */
	public void setLastModified(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref_key_last_modified", time);
		editor.commit();
	}
	
	/**
	 * An absent entry means unchecked, the opposite default to isResourceFlagEnabled.
	 */
	public boolean isResourceFlagChecked() {
		String key = appContext.getString(AppConstants.StringRes.RESOURCE_FLAG_CHECKED_KEY);
		return prefs.getBoolean(key, false);
	}
	
	/**
	 * Writes the current time only while the stored value is 0 or less, so the first run time is
	 * kept across later calls.
	 */
	public void markFirstRunTime() {
		long firstRunTime = prefs.getLong("pref_key_first_run_time_key", 0);
		if (firstRunTime <= 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("pref_key_first_run_time_key", System.currentTimeMillis());
			editor.commit();
		}
	}

	public void setCommonLastLoopModified(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref_key_common_last_loop_modified", time);
		editor.commit();
	}

	public void setLocationString(String city) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(locationString, city);
		editor.commit();
	}

	/**
	 * Commits only on the first call; later calls find true and skip the write.
	 */
	public void markClockUsed() {
		boolean used = prefs.getBoolean("is_have_used_clock", false);
		if (!used) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_have_used_clock", true);
			editor.commit();
		}
	}

	public void setClockUpdateInfoJson(final String updatInfo) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_clock_update_info_json", updatInfo);
		editor.commit();
	}

	/**
	 * Defaults to 1 when no value was stored.
	 */
	public int getUserSex() {
		return prefs.getInt("pref_key_user_SEX", 1);
	}

	public void setUserInfoPhone(String phone) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_user_info_phone", phone);
		editor.commit();
	}

	public String getUserNickname() {
		return prefs.getString("pref_key_user_nickname", null);
	}

	public void setPopularityClockUid(String uid) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_popularity_clock_uid", uid);
		editor.commit();
	}

	public void setUserInfoBirthday(String birthday) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_key_user_info_birthday", birthday);
		editor.commit();
	}

	/**
	 * Defaults to true when no result was stored.
	 */
	public boolean isModifyUserInfoResult() {
		return prefs.getBoolean("pref_key_modify_user_info_result", true);
	}

	public long getAdsLastModifiedTime(String key) {
		return prefs.getLong("pref_key_get_ads_last_modified_time"+key, 0);
	}

	public boolean isNeedUploadUserHeadImg() {
		return prefs.getBoolean("pref_key_need_upload_user_head_img", false);
	}

	/**
	 * Reads the prefixed key written by setOnlineParamsLastModifiedTime and gives -1 when it was
	 * never set, unlike the ads time's 0.
	 */
	public long getOnlineParamsLastModifiedTime(String key) {
		key = "pref_key_online_params_last_modified_time"+key;
		return prefs.getLong(key, -1);
	}

	public String getSessionId() {
		return prefs.getString("pref_key_session_id", null);
	}

	public int getUid() {
		return prefs.getInt("pref_key_uid", 0);
	}

	public String getAlmanacJump(String date) {
		String key = "pref_key_zdcalendar_almanac_jump"+date;
		return prefs.getString(key, null);
	}

	public String getUserImgPath() {
		return prefs.getString("pref_key_user_img_path", null);
	}

	/**
	 * Missing keys read as the string "0" rather than null.
	 */
	public String getStringDefaultZero(String key) {
		return prefs.getString(key, "0");
	}

	public String getEmail() {
		return prefs.getString("pref_key_email", null);
	}

	public String getPhone() {
		return prefs.getString("pref_key_phone", null);
	}

	public int getCountryCode() {
		return prefs.getInt("pref_key_country_code", 0);
	}

	public String getPassword() {
		return prefs.getString("pref_key_password", null);
	}

	public String getBirthday() {
		return prefs.getString("pref_key_birthday", null);
	}

	/**
	 * The sync values default to 0 when never stored; each pairs with a setter of the same key.
	 */
	public long getLastSyncDuration() {
		return prefs.getLong("last_sync_dutation_", 0);
	}

	public long getLastSyncLocalTime() {
		return prefs.getLong("last_sync_local_time_", 0);
	}

	public long getLastSyncServerTime() {
		return prefs.getLong("last_sync_server_time_", 0);
	}

	public long getLastSyncBeginLocalTime() {
		return prefs.getLong("last_sync_begin_local_time_", 0);
	}

	public int getLastSyncAllClockCount() {
		return prefs.getInt("last_sync_all_clock_count", 0);
	}
}
