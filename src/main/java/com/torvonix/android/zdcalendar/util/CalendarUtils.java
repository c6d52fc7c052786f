/*
 * Static helpers for a calendar app: date and lunar-date formatting, intent builders that open
 * other screens and apps, device and telephony queries, and parsing of the country-code resource
 * list. The formatting methods share a set of public static name arrays, filled from string-array
 * resources by loadResourceArrays. Each name lookup calls that loader first, so the arrays are
 * read once per process unless a reload is forced. Country-code entries are resource strings split
 * on "--" into four fields, the last parsed as an int. Methods that start activities or services
 * use the Context they are given, and some of them cast it to Activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.DownloadingActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.UserClipPictureActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.ReuploadUserInfoService;
import com.torvonix.android.zdcalendar.user.SelectCountryCodeActivity;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.common.screen.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static members, so all callers in the process share the cached name arrays below.
 */
public final class CalendarUtils {
	public static String tag = "util";
	
	/**
	 * Also works as the loaded flag: loadResourceArrays fills every array only when this one is
	 * null or a reload is forced. It is indexed by lunar day minus one.
	 */
	public static String[] lunarDayNames;
	public static String[] solarTermNames;
	public static String[] lunarMonthNames;
	public static String[] traditionalFestivals;
	public static String[] nonTraditionalFestivals;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) reads entry 0.
	 */
	public static String[] weekNames;
	public static String[] dayOfWeekNames;
	/**
	 * Indexed directly by the zero-based Calendar month in getMonthName, with no minus one.
	 */
	public static String[] monthNames;
	public static String[] shortWeekNames;//周（日、周一)
	/**
	 * The index is the decimal digit's value, so entry 0 is the word for zero.
	 */
	private static final String chineseDigits[] = new String[] { "零", "一", "二",
			"三", "四", "五", "六", "七", "八", "九" };

	/**
	 * Returns the signed number of whole days from today to date: positive for the future,
	 * negative for the past. Both calendars are pinned to noon first, so the time of day does not
	 * change the result. The caller's date object is changed in place.
	 */
	public static long daysBetween(Calendar date) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        long t1 = c.getTimeInMillis();
        long t2 = date.getTimeInMillis();

        // The quotient is rounded to the nearest whole day, so a one-hour clock change between the
        // dates still counts as a full day. For example, three days ahead gives 259200000 /
        // 86400000 = 3.
        return Math.round((t2 - t1) / (24d * 60 * 60 * 1000));
    }
	
	/**
	 * Maps each decimal digit of the year to its Chinese numeral and appends 年, so 2024 becomes
	 * 二零二四年. The year must not be negative, because Integer.valueOf("-") throws
	 * NumberFormatException.
	 */
	public static String formatChineseYear(int year) {
		String sYear = String.valueOf(year);
		StringBuilder sDigitalYear = new StringBuilder();
		for (int i = 0, size = sYear.length(); i < size; ++i)
			sDigitalYear.append(chineseDigits[Integer.valueOf("" + sYear.charAt(i))]);
		return sDigitalYear.append("年").toString();
	}
			
    /**
     * day_of_week is a Calendar.DAY_OF_WEEK value starting at 1. A value below 1 or past the array
     * length throws ArrayIndexOutOfBoundsException.
     */
    public static final String getWeekName(Context context, int day_of_week) {
		loadResourceArrays(context, false);
		return weekNames[day_of_week-1];
    }
	
	/**
	 * month is zero-based as in Calendar and printed plus one. For example, month 0 and day 5 give
	 * "1", the month string, "5" and the day string.
	 */
	public static String formatMonthDay(Context context, int month, int day) {
		loadResourceArrays(context, false);
		return (month + 1) + context.getString(R.string.month) + day + context.getString(R.string.day);
	}
	
	/**
	 * A non-null imageUri is queried through the content resolver, and the intent's data path is
	 * used only when imageUri is null. Returns an empty string when neither source yields a path.
	 */
	public static String getPathFromUri(Context context, Uri imageUri, Intent data) {
		String tPath = "";
		ContentResolver cr = context.getContentResolver();
		if (imageUri != null) {
			// A null projection returns every column, so what sits in column 1 depends on the
			// provider's column order.
			Cursor cursor = cr.query(imageUri,null, null, null, null);
			if (cursor != null) {				
				// Column index 1 is read from the first row when the cursor has a row and that column.
				if (cursor.moveToFirst() && cursor.getColumnCount() > 1) {
					tPath = cursor.getString(1);
				}
				cursor.close();
			}
		} else if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String path = uri.getPath();
				if (StringUtils.isNotEmpty(path)) {
					tPath = path;
				}
			}
		}
		return tPath;
	}
	
	/**
	 * Same pattern as formatMonthDay with the year in front: year 2024, month 11, day 3 prints
	 * 2024, 12 and 3, each followed by its unit string.
	 */
	public static String formatYearMonthDay(Context context, int year, int month, int day) {
		loadResourceArrays(context, false);	
		return year + context.getString(R.string.year) + (month + 1) + 
		context.getString(R.string.month) + day + context.getString(R.string.day);
	}	
	
	/**
	 * Reads the YEAR, MONTH and DAY_OF_MONTH fields and passes them to formatYearMonthDay.
	 * Math.abs drops the minus sign that other methods here treat as a leap-month mark.
	 */
	public static String formatLunarDate(Context context, LunarCalendar lc) {
		return formatYearMonthDay(context, lc.get(Calendar.YEAR), Math.abs(lc.get(Calendar.MONTH)), 
				lc.get(Calendar.DAY_OF_MONTH));
	}	
	
	/**
	 * When is_zh is set, the year is written in Chinese digits, and otherwise in Arabic digits
	 * with 年. Month and day are shown by name from the lunar arrays. The leap-month sign is
	 * dropped here.
	 */
	public static String formatLunarDateWithChineseYear(Context context, LunarCalendar lc, boolean is_zh) {
		loadResourceArrays(context, false);
		String date = "";
		int year = lc.get(LunarCalendar.LUNAR_YEAR);
		int month = Math.abs(lc.get(LunarCalendar.LUNAR_MONTH));
		int day = lc.get(LunarCalendar.LUNAR_DAY);

		StringBuffer buffer = new StringBuffer();
		if (is_zh) {
			buffer.append(formatChineseYear(year));
		} else {
			buffer.append(year + "年");
		}
		
 		try {
			// Lunar months and days start at 1, so both are shifted down by one to index the
			// arrays.
			buffer.append(lunarMonthNames[month-1]);
			buffer.append(lunarDayNames[day-1]);

		} catch (IndexOutOfBoundsException e) {
			buffer = new StringBuffer();
			buffer.append(year + "年").append(month + context.getString(R.string.month))
				.append(day + context.getString(R.string.day));
		}
		date = buffer.toString();
		return date;
	}
	
    //优先显示名称，没有则用账号；取@之前的部分，都为空时显示默认名称
    public static String getUserDisplayName(Context context, UserInfo userInfo) {
        String show = userInfo.getNickname();
        if (TextUtils.isEmpty(show)) {
            show = userInfo.getEmail();
        }
        if (TextUtils.isEmpty(show)) {
            return context.getString(R.string.phone_user);
        }
        // Keeps the text before the first @, so "ann@mail" gives "ann". A value that starts with
        // @, such as "@mail", gives an empty string.
        return show.split("@")[0];
    }

	public static final String getDayOfWeekName(Context context, Calendar cal) {
		loadResourceArrays(context, false);
		return dayOfWeekNames[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
	/*
	 * 查找生肖
	 */
	public static String getChineseZodiac(Context context, Date date) {
		LunarCalendar lunar = new LunarCalendar(date);
		int lunarYear = lunar.get(LunarCalendar.LUNAR_YEAR);
		// Example: 2024 gives (2024 + 2696) % 12 = 4720 % 12 = 4, so the result is
		// chinesezodiac[4]. The array needs 12 entries.
		int zodiacIndex = (lunarYear + 2696) % 12;
		Resources res = context.getResources();
		return res.getStringArray(R.array.chinesezodiac)[zodiacIndex];
	}

	/**
	 * Removes backslash, ampersand, percent and double quote, so a"b&c becomes abc. If none of
	 * them occurs, the same string instance is returned. A null argument throws.
	 */
	public static String removeSpecialChars(String tmp) {
		if (tmp.contains("\\") || tmp.contains("%") || tmp.contains("\"") || tmp.contains("&")) { // \,%,",&
			String temp = "";
			for (int i = 0; i < tmp.length(); i++) {
				if (tmp.charAt(i) != '\\' && tmp.charAt(i) != '&' && tmp.charAt(i) != '%' && tmp.charAt(i) != '"'){
					temp = temp + tmp.charAt(i);
				}
			}
			return temp;
		} else{
			return tmp;
		}
	}

	/**
	 * Same lookup as getWeekName, but it reads the day from a Calendar and raises a negative index
	 * to 0.
	 */
	public static final String getWeekNameOf(Calendar date, Context context) {
		loadResourceArrays(context, false);
		int index = date.get(Calendar.DAY_OF_WEEK) - 1;
		index = index >= 0 ? index : 0;
		return weekNames[index];
	}
	
	/**
	 * Replaces every "{i}" with arg[i], in order from 0. For example, "{0} of {1}" with "3" and
	 * "5" gives "3 of 5". An argument that itself contains "{1}" is substituted again on the next
	 * pass.
	 */
	public static String fillTemplate(String tmpl, String... arg) {
		for(int i = 0; i < arg.length; i++) {
			tmpl = tmpl.replace("{" + i + "}", arg[i]);
		}
		return tmpl;
	}
	
	public static Locale getChinaLocale() {
		return Locale.CHINA;
	}

	/**
	 * 用于页面弹出的时候，自定义动画
	 * @param act
	 */
	public static void overridePageTransition(Activity act) {
		// overridePendingTransition first appeared in the ECLAIR API level, so older systems skip
		// the animation.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR) {
			act.overridePendingTransition(R.anim.page_in, R.anim.page_out);
		}
	}
	
	/**
	 * 加载资源数组
	 * @param context
	 */
	public static void ensureResourcesLoaded(Context context) {
		loadResourceArrays(context, false);
	}
	
    /**
     * context must be an Activity because of the cast. Request code 19 lets that activity's
     * onActivityResult tell the clip result apart. A null URI does nothing.
     */
    public static void startClipPictureFromUri(Context context,Uri pictureUri, int what)
	{
		Intent intent = new Intent();
		intent.setClass(context,UserClipPictureActivity.class);
		if (pictureUri != null)
		{
			intent.putExtra("user_bitmap_uri", pictureUri);
			intent.putExtra("user_bitmap_clip_what", what);
			intent.putExtra("extra_key_clip_view_need_cut", true);
			((Activity) context).startActivityForResult(intent, 19);
		}
	}
    
  	public static void hideSoftKeyboard(Context context, View view) {
  		if (view != null) {
  			// The view's window token tells the input method which window to hide the keyboard
  			// from. A null view is a no-op.
  			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
  			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  		}
  	}

	/**
	 * Same as startClipPictureFromUri, but passes a file path under the "user_bitmap" extra
	 * instead of a URI.
	 */
	public static void startClipPictureFromPath(Context context, String imagePath, int what) {
		Intent intent = new Intent();
		intent.setClass(context, UserClipPictureActivity.class);
		if (imagePath != null) {
			intent.putExtra("user_bitmap", imagePath);
			intent.putExtra("user_bitmap_clip_what", what);
			intent.putExtra("extra_key_clip_view_need_cut", true);
			((Activity) context).startActivityForResult(intent, 19);
		}
	}
	
    /** Records whether an account is signed in (false once the account logs out). */
    public static void setUserLoggedIn(Context context, boolean loggedIn) {
        GlobalPrefs.putGlobalBoolean(context, "UserLoggedIn", loggedIn);
    }

    public static void sendSms(Context context, String phoneNumber, String smsContent){
    	Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
    	// The smsto URI opens the messaging app with the number filled in. FLAG_ACTIVITY_NEW_TASK
    	// allows a context that is not an Activity.
    	Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
    	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	mIntent.putExtra("sms_body", smsContent);
    	context.startActivity(mIntent);
   }
	
	/**
	 * All nine arrays are reloaded together, so they never mix old and new resources. Passing true
	 * for forceUpdate reloads them even when they are already loaded.
	 */
	public static void loadResourceArrays(Context context, boolean forceUpdate) {
		if (lunarDayNames == null || forceUpdate) {
			lunarDayNames = context.getResources().getStringArray(R.array.lunar);
			solarTermNames = context.getResources().getStringArray(R.array.solar_termes);
			traditionalFestivals = context.getResources().getStringArray(R.array.traditional_festival);
			nonTraditionalFestivals = context.getResources().getStringArray(R.array.non_traditional_festival);
			monthNames = context.getResources().getStringArray(R.array.montharray);
			lunarMonthNames = context.getResources().getStringArray(R.array.monthName);
			weekNames = context.getResources().getStringArray(R.array.weekname);
			dayOfWeekNames = context.getResources().getStringArray(R.array.days_of_week);
			shortWeekNames = context.getResources().getStringArray(R.array.simple_weekname);
		}
	}
	
	public static int dpToPx(Context c, float dp) {
		float scale=c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	public static boolean resourcesLoaded = false;
	
	/**
	 * Compares year, month and day of the timestamp with now, both in the default time zone, so
	 * the result is independent of the hour.
	 */
	public static boolean isSameDay(long time) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		return date.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& date.get(Calendar.DATE) == now.get(Calendar.DATE)
				&& date.get(Calendar.YEAR) == now.get(Calendar.YEAR);
	}
	
	/**
	 * Returns false when the window token is no longer valid, which raises BadTokenException. Any
	 * other exception still propagates.
	 */
	public static boolean showDialogSafely(Dialog dialog) {
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			return false;
		}
		return true;
	}
	
	public static boolean hasAppWidget(Context context, Class<?> cls) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, cls);
		int[] appIds = widgetManager.getAppWidgetIds(componentName);
		// True when at least one widget of the given provider class is placed.
		return appIds.length > 0;
	}
	
	/**
	 * 判断应用是否在手机上
	 * 
	 * @param context
	 * @param app
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String app) {
		PackageManager mPackageManager = context.getPackageManager();
		List<PackageInfo> packs = mPackageManager.getInstalledPackages(0);
		List<String> pkgNames = new ArrayList<String>();
		if (packs != null){
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = (PackageInfo) packs.get(i);
				pkgNames.add(p.packageName);
			}
		}
		return pkgNames.contains(app);
	}
	
	/**
	 * The same reference, including both null, counts as equal. One null or different sizes counts
	 * as unequal. Otherwise every element of b must be in a, which with equal sizes means the sets
	 * match.
	 */
	public static boolean setsEqual(Set<String> a, Set<String> b) {
		if (a == b)
			return true;
		if (a == null || b == null || a.size() != b.size())
			return false;
		for (String s : b) {
			if (!a.contains(s))
				return false;
		}
		return true;
	}
	
	/**
	 * Case-insensitive substring test against the device model: model "MI 2S" matches filter "mi
	 * 2". An empty filter matches every model.
	 */
	public static boolean isModelMatch(String[] filters) {
		boolean retval = false;
		String model = AppInfo.getModel().toLowerCase();
		for(String filter : filters) {
			if(model.contains(filter.toLowerCase())) {
				retval = true;
				break;
			}
		}
		return retval;
	}
	
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The height of the default display in pixels, taken from the activity's window manager.
		return dm.heightPixels;
	}

	/**
	 * Local midnight today, with any offset held in GlobalPrefs.allDayEventCache added to it.
	 */
	public static long getTodayMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTimeInMillis() + GlobalPrefs.allDayEventCache;
	}
	
	/**
	 * Only builds the intent. The caller starts it, and the mms-sms type routes it to the
	 * messaging app.
	 */
	public static Intent createSmsIntent(String sms) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", sms);
		sendIntent.setType("vnd.android-dir/mms-sms");
		return sendIntent;
	}
	
	public static final String getDayOfWeekNameAt(Context context, int dow) {
		loadResourceArrays(context, false);
		return dayOfWeekNames[dow - 1];
	}
	
	/**
	 * month and day are 1-based, and month must be positive. Month 1 and day 15 read
	 * lunarMonthNames[0] and lunarDayNames[14].
	 */
	public static String formatLunarMonthDay(Context context, int month, int day) {
		loadResourceArrays(context, false);
		return (lunarMonthNames[month - 1]) + lunarDayNames[day - 1];
	}
	
	/**
	 * Unlike formatLunarMonthDay, a leap month is accepted through Math.abs, and an out-of-range
	 * index yields an empty string instead of throwing.
	 */
	public static String getLunarMonthDayText(Context context, LunarCalendar lc) {
		loadResourceArrays(context, false);
		int month = Math.abs(lc.get(LunarCalendar.LUNAR_MONTH));
		int day = lc.get(LunarCalendar.LUNAR_DAY);
		String md = "";
		try {
			md = (lunarMonthNames[month - 1]) + lunarDayNames[day - 1];
		} catch (IndexOutOfBoundsException e) {
		}
		return md;
	}
	
	/**
	 * A negative month marks a leap month: month -4 appends the R.string.run text and then
	 * lunarMonthNames[3]. If a name index is out of range, the buffer is reset and the whole
	 * result, year included, is an empty string.
	 */
	public static String formatLunarWithRun(Context context, LunarCalendar lc, boolean is_zh) {
		loadResourceArrays(context, false);
		int year = lc.get(LunarCalendar.LUNAR_YEAR);
		int month = lc.get(LunarCalendar.LUNAR_MONTH);
		int day = lc.get(LunarCalendar.LUNAR_DAY);
		String run = "";
		if (month < 0) {
			run = context.getString(R.string.run);
		}
		
        StringBuffer buffer = new StringBuffer();
        if (is_zh) {
            buffer.append(formatChineseYear(year));
        } else {
            buffer.append(year + "年");
        }
		try {
			buffer.append(run);
			buffer.append(lunarMonthNames[Math.abs(month) - 1]);
			buffer.append(lunarDayNames[day - 1]);
		} catch (IndexOutOfBoundsException e) {
			buffer = new StringBuffer();
		}
		return buffer.toString();
	}
	
	/**
	 * 得到周期的名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getWeekNameFromCalendar(Context context, Calendar fromDate) {
		loadResourceArrays(context, false);
		// DAY_OF_WEEK runs from 1 for Sunday, hence the minus one.
		int index = fromDate.get(Calendar.DAY_OF_WEEK);
		return weekNames[index - 1];
	}
	
	/**
	 * DownloadingActivity receives the calling page name and the fixed value 3 under the
	 * "Downloadwhich" key.
	 */
	public static void openDownloadPage(Context context, String from) {
		Intent intent = new Intent(context, DownloadingActivity.class);
		Bundle data = new Bundle();
		data.putString("DownloadFromPage", from);
		data.putInt("Downloadwhich", 3);
		intent.putExtras(data);
		context.startActivity(intent);
	}
	
	public static void registerSmsObserver(Context context, boolean isRegister) {
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.SMS_OBSERVER");
		intent.putExtra("IsRegisterSms", isRegister);
		// A local broadcast stays inside this process. A receiver registered for this action reads
		// IsRegisterSms to decide whether to register or unregister.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * 颜色是否为浅色
	 * @param color
	 * @return
	 */
	public static boolean isLightColor(int color) {
		 float[] hsv = new float[3];
		 Color.colorToHSV(color, hsv);
		 return hsv[2] > 0.5;
	}
	
	/**
	 * 是否有网络连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
	    // Returns true as soon as any listed network reports CONNECTED, and false if the service
	    // or its list is unavailable.
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
	            Context.CONNECTIVITY_SERVICE);
	    if(cm == null) {
	    	return false;
	    }
	    NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
	    if (networkInfo == null) {
	    	return false;
	    }
	    for(int i = 0; i<networkInfo.length ; i++) {
	    	if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	    		return true;
	    	}
	    }
		return false;	 
	}
	
	/**
	 * 用于拼装Badge上显示的提醒数目
	 * @param count
	 * @return
	 */
	public static String formatBadgeCount(int count) {
		// For example, 120 becomes "99+" and 7 becomes "7". Zero and negative counts pass through
		// unchanged.
		return (count > 99) ? "99+" : String.valueOf(count);
	}
	
	public static String getVersionName(Context context) {
		return ChannelInfo.getVersionName(context);
	}

	public static final String getShortWeekName(Context context, int day_of_week) {
		loadResourceArrays(context, false);
		return shortWeekNames[day_of_week-1];
	}
	
	/**
	 * The leap prefix is added even when the name lookup failed, so an invalid leap date yields
	 * only the R.string.run text.
	 */
	public static String getLunarMonthDayWithRun(Context context, LunarCalendar lc) {
		loadResourceArrays(context, false);
		int month = lc.get(LunarCalendar.LUNAR_MONTH);
		int day = lc.get(LunarCalendar.LUNAR_DAY);
		String md = "";
		try {
			md = lunarMonthNames[Math.abs(month) - 1] + lunarDayNames[day - 1];
		} catch (IndexOutOfBoundsException e) {
		}
		return month < 0 ? context.getString(R.string.run) + md : md;
	}

	/**
	 * For numbers starting with +, parsing the digits as a long removes leading zeros: "+0086123"
	 * becomes "+86123". If parsing fails, for example on "+86 123", the result is "86 123" without
	 * the plus. Other input is returned unchanged.
	 */
	private static String normalizePhoneNumber(String number) {
		String result;
		if (!TextUtils.isEmpty(number) && number.startsWith("+")) {
			result = number.substring(1);
			try {
				result = "+" + Long.parseLong(result);
			} catch (Exception e) {
			}
		} else {
			result = number;
		}
		return result;
	}
	
	public static void disableUrlCache() {
		// setDefaultUseCaches is an instance method, so a throwaway connection object is created
		// only to call it.
		new NoopConnection().setDefaultUseCaches(false);
	}
	
	/**
	 * Does nothing below the DONUT API level, or when the package is not installed or has no
	 * launcher activity.
	 */
	public static void launchApp(Context context, String pkg) {
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.DONUT) {
			PackageManager manager = context.getPackageManager();
			PackageInfo pi = null;
			try {
				pi = manager.getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				return;
			}

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = manager.queryIntentActivities(
					resolveIntent, 0);
			// Only the first launcher activity found for the package is started.
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri != null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(ri.activityInfo.packageName,
						ri.activityInfo.name);

				intent.setComponent(cn);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 返回包渠道名
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		return context.getString(R.string.channel);
	}
	
	/**
	 * Positive months map to a name, negative months get the R.string.run prefix before the name,
	 * and month 0 yields an empty string.
	 */
	public static String getLunarMonthName(Context context, int month) {
		loadResourceArrays(context, false);
		String strMonth = "";
		if (month > 0) {
			strMonth = lunarMonthNames[month - 1];
		} else if (month < 0) {
			strMonth = context.getString(R.string.run)
					+ lunarMonthNames[Math.abs(month) - 1];
		}
		return strMonth;
	}

	/**
	 * Opens an email chooser whose body has device details, event counts from both data providers
	 * and an optional crash log. Any exception, such as a missing telephony permission or no email
	 * app, is caught and nothing happens.
	 */
	public static void sendFeedbackEmail(Context context, String crashLog) {
		try {
			String appname = context.getResources().getString(R.string.guidepage_app);
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			String emailReciver = "support@calendar.example";
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emailReciver });
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			String imei = tm.getDeviceId();
			int calendarEventCount = DataProviders.getAndroidCalendarHandler(context).countInstances((SimpleDate) null, (SimpleDate) null);
			int clockEventCount = DataProviders.getEventDao(context).countInstances((SimpleDate) null, (SimpleDate) null);
			String emailBody = "\n\n\n" + context.getResources().getString(R.string.tips) + "\nROM:"
					+ AppInfo.getRom() + "\nAPI:" + AppInfo.getApiLevel() + "\nModel:"
					+ AppInfo.getModel() + "\nCountry:" + AppInfo.getCountry(context) + "\nIMEI:" + imei
					+ "\nIMSI:" + imsi + "\nEC:" + calendarEventCount + "/" + clockEventCount;
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(
					R.string.str_feedback_default_content_title, appname));
			if (!TextUtils.isEmpty(crashLog)) {
				emailBody += "\ncrash log:\n";
				emailBody += crashLog;
			}
			intent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent,
					context.getString(R.string.str_select_email_client)));

		} catch (Exception e) {
		}
	}
	
	public static boolean isSdCardSpaceEnough() {
		if (StorageUtils.isExternalStorageAvailable()) {
			long size = StorageUtils.getAvailableSize(StorageUtils.getExternalStorageDir(null));
			// The free space reported by getAvailableSize must exceed 1048576, and the result is
			// false when external storage is unavailable.
			return size > 1024L * 1024L;
		}
		return false;
	}
	
	public static Intent createCallButtonIntent() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL_BUTTON");
		return intent;
	}
	
	/**
	 * day is 1-based, and an out-of-range value throws.
	 */
	public static String getLunarDayName(Context context, int day) {
		loadResourceArrays(context, false);
		return lunarDayNames[day - 1];
	}
	
	/**
	 * Returns null when the asset cannot be opened or read.
	 */
	public static String readAssetFile(Context context, String name) {
		AssetManager am = context.getResources().getAssets();
		String text = null;
		try {
			InputStream in = am.open(name, AssetManager.ACCESS_BUFFER);
			text = StreamUtils.readString(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * 收起状态栏
	 * @param context
	 */
	public static void collapseStatusBar(Context context) {
		Object service = context.getSystemService("statusbar");
		try {
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapse = statusbarManager.getMethod("collapse");
			collapse.invoke(service);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取字体(默认启用缓存)
	 * @param context
	 * @param path 字体路径
	 * @return
	 */
	public static Typeface getTypeface(Context context, String path) {
		Typeface typeface = (Typeface) ResourceCache.getByKey(path);
		if (typeface == null) {
			typeface = DrawUtils.loadTypeface(context, path);
			ResourceCache.put(path, typeface);
		}
		return typeface;
	}
	
	/**
	 * 获取月份名称
	 * @param context
	 * @param month
	 * @return
	 */
	public static String getMonthName(Context context, int month) {
		loadResourceArrays(context, false);
		// month is zero-based and indexes the array directly.
		return monthNames[month];
	}
	
	/**
	 * Runs a ToggleKeyboardTask once after 500 ms on the Timer's background thread, not the UI
	 * thread.
	 */
	public static void scheduleDelayedTask(Context context) {
		final Timer timer = new Timer();
		final TimerTask task = new ToggleKeyboardTask(context);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Cancelling in finally ends the Timer thread even if the task throws, so each
					// call leaves no thread behind.
					timer.cancel();
				}
			}
		}, 500L);
	}
	
	/**
	 * Each resource entry must have four "--" separated fields. The second is compared with iso
	 * ignoring case, and the fourth is parsed as an int. Returns null for an empty iso or when no
	 * entry matches.
	 */
	public static SelectCountryCodeActivity.CountryCodeEntry findCountryByIso(Context context, String iso) {
        SelectCountryCodeActivity.CountryCodeEntry retval = null;
        if (!TextUtils.isEmpty(iso)) {
            final String[] data = context.getResources().getStringArray(R.array.country_code);
            for (final String info : data) {
                final String[] parts = info.split("--");
                if (iso.equalsIgnoreCase(parts[1])) {
                    retval = new SelectCountryCodeActivity.CountryCodeEntry(parts[0], parts[1], parts[2], Integer.parseInt(parts[3]));
                    break;
                }
            }
        }
        return retval;
	}
	
	/**
	 * Follows a chain of reflective calls and a field read whose member names come from
	 * FlurryReporter fields, then takes element 0 of the resulting array and returns its string
	 * form. Any failure yields null.
	 */
	public static String getAppSignature(Context context) {
		String sign = null;
		try {
			Object handle = ReflectUtil.invokeMethod(context, FlurryReporter.configPart3, null, null);
			Object packageData = ReflectUtil.invokeMethod(handle, FlurryReporter.configPart4, new Class[]{
				String.class, int.class}, new Object[] {context.getPackageName(), PackageManager.GET_SIGNATURES});			
			Object signatures = ReflectUtil.getFieldValue(packageData, FlurryReporter.configPart5);
			
			Object firstSignature = Array.get(signatures, 0);
			sign = ReflectUtil.invokeMethod(firstSignature, FlurryReporter.configPart6, null, null).toString();
		} catch (Exception e) {
		}
		return sign;
	}

	/**
	 * Takes the first three characters and adds a period, so "January" gives "Jan.". month is
	 * zero-based, and an entry shorter than three characters throws.
	 */
	public static String getEnglishMonthAbbr(Context context, int month) {
		String[] months = context.getResources().getStringArray(R.array.eng_months);
		return months[month].substring(0, 3) + ".";
	}
	
	/**
	 * Both the intent action and the URI come from ReflectUtil.decodeName applied to
	 * FlurryReporter fields.
	 */
	public static void openEncodedUri(Context context) {
	    Intent intent = new Intent(ReflectUtil.decodeName(FlurryReporter.configPart10),
	    		Uri.parse(ReflectUtil.decodeName(FlurryReporter.configPart11)));  
	    context.startActivity(intent);
	}

	/**
	 * Acts only when no birthday is stored yet. If the account service is not syncing, the modify
	 * result is set to false, which later makes startUserInfoReupload start the reupload service.
	 */
	public static void initUserInfo(Context context, String data) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		if (TextUtils.isEmpty(appPreferences.getBirthday())) {
			appPreferences.setBirthday(data);
			
			RecordManager userInfoManager = LogicFactory.getAccountService(context);
			if (userInfoManager.isSyncing()) {
				userInfoManager.save(userInfoManager.next());
			} else {
				appPreferences.setModifyUserInfoResult(false);
			}
		}
	}
	
	/**
	 * Sent as a broadcast to the home-screen launcher. The shortcut's own intent opens
	 * ZDCalendarActivity.
	 */
	public static void createDesktopShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra("duplicate", false);  // Don't allow duplicates
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        Intent launchTodoList = new Intent(context, ZDCalendarActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchTodoList);

        context.sendBroadcast(shortcut);
    }

	public static void dialNumber(Context context, String phoneNumber) {
		Uri tellUri = Uri.parse("tel:" + phoneNumber);
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
		Intent serviceCall = new Intent(Intent.ACTION_DIAL, tellUri);
		serviceCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(serviceCall);
	}
	
	/**
	 * The soft keyboard counts as shown when the window's visible part is more than a quarter
	 * shorter than its root view.
	 */
	public static boolean isSoftInputHidden(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		return root.getHeight() - visible.height() < root.getHeight() / 4;
	}

	public static boolean hasHardwareKeyboard(Context context) {
		// Any keyboard type other than KEYBOARD_NOKEYS counts as hardware.
		return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
	}
	
	/**
	 * The request code comes from the action string's hash, so repeated calls return the same
	 * PendingIntent, updated in place. setPackage limits delivery to this app.
	 */
	public static PendingIntent createNullActionPendingIntent(Context context) {
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.NULL");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, "com.torvonix.android.zdcalendar.action.NULL".hashCode(),
                                          intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	public static SelectCountryCodeActivity.CountryCodeEntry getDefaultCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm.getSimCountryIso();
		// The SIM country is tried first and then the default locale's country. When neither
		// matches an entry, the resource default is used.
		SelectCountryCodeActivity.CountryCodeEntry entry = findCountryByIso(context, TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso);
		return entry == null ? getDefaultCountryCodeInfo(context) : entry;
	}
	
	/**
	 * Parses the single default entry, which has the same four-field "--" format as the country
	 * list.
	 */
	public static SelectCountryCodeActivity.CountryCodeEntry getDefaultCountryCodeInfo(Context context) {
		    String info = context.getString(R.string.default_country_code);
            String[] parts = info.split("--");
            return new SelectCountryCodeActivity.CountryCodeEntry(parts[0], parts[1], parts[2], Integer.parseInt(parts[3]));
	}
	
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getLine1Number();
		// Returns null when the line number is unavailable or shorter than 6 characters. Otherwise
		// it is passed through normalizePhoneNumber.
		return phone == null || phone.length() < 6 ? null : normalizePhoneNumber(phone);
	}
	
	/**
	 * Parses every entry in resource order. A malformed entry throws, so one bad entry stops the
	 * whole list.
	 */
	public static final List<SelectCountryCodeActivity.CountryCodeEntry> getCountryCodeList(Context context) {
		final String[] countryCodes = context.getResources().getStringArray(R.array.country_code);
		List<SelectCountryCodeActivity.CountryCodeEntry> cList = new ArrayList<SelectCountryCodeActivity.CountryCodeEntry>(countryCodes.length);
		for (final String info : countryCodes) {
			final String[] parts = info.split("--");
			cList.add(new SelectCountryCodeActivity.CountryCodeEntry(parts[0], parts[1], parts[2], Integer.parseInt(parts[3])));
		}
		return cList;
	}

	public static Intent createMainActivityIntent(Context context) {
        Intent homeIntent = new Intent(context, ZDCalendarActivity.class);
        // CLEAR_TOP closes any activities above an existing main activity instance instead of
        // stacking a new one on top.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return homeIntent;
    }
	
	/**
	 * The first intent targets the older settings component with package-name extras. If no
	 * activity resolves it, the newer component is used with a package: URI.
	 */
	public static void openAppSettings(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
		intent.putExtra("pkg", packageName);
		if (!ActivityLauncher.isActivityAvailable(context, intent)) {
			intent = new Intent();
			intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			intent.setData(Uri.fromParts("package", packageName, null));
		}
		context.startActivity(intent);
	}
	
	public static void startUserInfoReupload(Context context) {
		// Starts the reupload service only when the last user-info change is not marked
		// successful, as initUserInfo does when it cannot save right away.
		if (!AppPreferences.getInstance(context).isModifyUserInfoResult()) {
			Intent intent = new Intent(context, ReuploadUserInfoService.class);
			context.startService(intent);
		}
	}
}
