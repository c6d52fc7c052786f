/*
 * Fetches horoscope JSON over HTTP and turns it into AstrologyInfo and FortuneInfo objects,
 * keeping three static per-sign caches for today, tomorrow and the week. Each getter asks
 * isCacheValid first; on a miss it builds a URL with buildUrl and the device region, downloads it
 * with fetchContent, parses it and stores the result, even a null one. Parsing updates the shared
 * lastFetchTime and, for today and week data, lastDate, which later validity checks compare
 * against. It also maps a month and day to a sign index used to pick names from string resources.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.net.Uri;

import com.torvonix.android.zdcalendar.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class HoroscopeLoader {
	
	/**
	 * Keyed by the English sign name. A null value is stored when parsing fails and is treated as
	 * a miss on the next lookup.
	 */
	private static Map<String, AstrologyInfo> horoscopeCache = new HashMap<String, AstrologyInfo>();
	private static Map<String, AstrologyInfo> tomorrowCache = new HashMap<String, AstrologyInfo>();
	private static Map<String, FortuneInfo> weekCache = new HashMap<String, FortuneInfo>();
	/**
	 * Only read by isCacheValid mode 2, which stays false while this is null.
	 */
	private static DateRecord dateRecord;
	
	/**
	 *  上次获取时间
	 */
	private static long lastFetchTime = 0;
	/**
	 * Date string of the most recently parsed today or week data. Cached today and tomorrow
	 * entries are valid only while their own date equals it, and week entries only while they fall
	 * in its week.
	 */
	private static String lastDate = "1989-12-27";
	
	public static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	public static SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Flag 0 gives the today file, 1 the week file and 3 the tomorrow file. Any other flag gives
	 * the shared story.js and ignores the sign name. Region 1 or 2 inserts an HK/ or TW/ path
	 * segment, and any other region inserts none; e.g. region 2, flag 3 and name x give
	 * .../data/TW/x_tomorrow.js.
	 */
	private static String buildUrl(int regionType, int flag, String constellationName) {
		String prefix;

		switch (regionType) {
		case 1: // Hong Kong
			prefix = "HK/";
			break;
		case 2: // Taiwan
			prefix = "TW/";
			break;
		default:
			prefix = "";
			break;
		}

		switch (flag) {
		case 0: { // today
			return "http://horoscope-data.example/media/data/" + prefix
					+ constellationName + ".js";
		}
		case 1: { // week
			return "http://horoscope-data.example/media/data/" + prefix
					+ constellationName + "_week.js";
		}
		case 3: { // tomorrow
			return "http://horoscope-data.example/media/data/" + prefix
					+ constellationName + "_tomorrow.js";
		}
		default: {
			return "http://horoscope-data.example/media/data/" + prefix + "story.js";
		}
		}
	}
	
	/**
	 * Taiwan is checked first, so a device for which both checks pass is treated as region 2.
	 */
	private static int getRegionType() {
		// 根据当前设备检查区域
		if (RegionChecker.isTaiwan()) {
			return 2;
		} else if (RegionChecker.isHongKong()) {
			return 1;
		}
		return 0;
	}
	
	private static int computeConstellationIndex(int month, int day) {
		// first day of the next constellation within each month
		int[] startDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
		int day_ = startDays[month-1];
		// Before the start day, the date still belongs to the sign that began in the previous
		// month. Subtracting 3 makes the sign starting in month 3 index 0: March 25 gives day_ 21,
		// so 3-3 = 0, and January 10 gives 0-3 = -3, which wraps to 9.
		int constellation_idx = (day < day_? month-1 : month)-3;
		if(constellation_idx < 0) {
			constellation_idx += 12;
		}

		return constellation_idx;
	}
	
	public static int getConstellationIndex(Date date) {
		// Date.getMonth is zero-based, hence the +1. The result indexes the constellation name
		// resource arrays.
		return computeConstellationIndex(date.getMonth() + 1, date.getDate());
	}
	
	public static String getConstellationName(Context context, Date date) {
		int month = date.getMonth() + 1;
		int day = date.getDate();
		
		return context.getResources().getStringArray(R.array.constellation_name)[computeConstellationIndex(month, day)];
	}
	
	/**
	 * Follows the same caching path as getHoroscope after turning the index into the English name
	 * from resources. An index outside that array throws.
	 */
	public static AstrologyInfo getConstellationByIndex(Context context, int constellationIdx) {
		String[] constellationEngNames = context.getResources().getStringArray(R.array.constellation_english_name);
		String constellationEngName = constellationEngNames[constellationIdx];

		AstrologyInfo horoscope;
		if (isCacheValid(0, constellationEngName)) {
			horoscope = horoscopeCache.get(constellationEngName);
		} else {
			String result = fetchContent(buildUrl(getRegionType(), 0, constellationEngName), context);
			horoscope = parseHoroscope(constellationEngName, result, true);
			horoscopeCache.put(constellationEngName, horoscope);
		}

		return horoscope;
	}
	
	public static AstrologyInfo fetchDailyHoroscope(Context context, String constellationEngName, Calendar calendar) {
		ServerConfig serverConfig = ServerConfigHolder.getServerConfig();
		AstrologyInfo horoscope = null;
		
		// Without a server config or its base URL, no request is made and null is returned.
		if(serverConfig != null && serverConfig.horoscopeBaseUrl != null) {
			Uri.Builder uriBuilder = Uri.parse(serverConfig.horoscopeBaseUrl).buildUpon();
			
			String date = DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
			// The year, month and day segments are cut from fixed character ranges of the
			// yyyy-MM-dd string, giving base/yyyy/MM/dd/js/[HK or TW/]name.js.
			uriBuilder.appendPath(date.substring(0, 4)).appendPath(date.substring(5, 7))
				.appendPath(date.substring(8, 10)).appendPath("js");
			String country = Locale.getDefault().getCountry();
			// The region here comes from the default locale's country, not from RegionChecker as
			// in buildUrl.
			if ("HK".equals(country) || "TW".equals(country)) {
				uriBuilder.appendPath(country);
			}
			uriBuilder.appendPath(constellationEngName + ".js");
			
			String result = fetchContent(uriBuilder.build().toString(), context);
			// Parsing stamps lastFetchTime on success. Restoring it keeps this uncached request
			// from extending the one-hour validity of the today and tomorrow caches, and lastDate
			// is left unchanged.
			long previousFetchTime = lastFetchTime;
			horoscope = parseHoroscope(constellationEngName, result, false);
			lastFetchTime = previousFetchTime;
		}
		
		return horoscope;
	}
	
	public static AstrologyInfo getHoroscope(String constellationEngName, Context context) {
		AstrologyInfo horoscope;
		if (isCacheValid(0, constellationEngName)) {
			horoscope = horoscopeCache.get(constellationEngName);
		} else {
			String result = fetchContent(buildUrl(getRegionType(), 0, constellationEngName), context);
			horoscope = parseHoroscope(constellationEngName, result, true);
			horoscopeCache.put(constellationEngName, horoscope);
		}

		return horoscope;
	}

	/**
	 * Mode numbers match the buildUrl flags. Today and tomorrow entries need a matching date and a
	 * last fetch within the past hour. Week entries only need to share a Monday-started week with
	 * lastDate. Unknown modes always return false.
	 */
	public static boolean isCacheValid(int mode, String constellationEngName) {
		boolean isCacheValid = false;
		boolean isTimeElapsed = System.currentTimeMillis() - lastFetchTime > 60 * 60 * 1000;

		switch (mode) {
		case 0: // today
			AstrologyInfo horoscope = horoscopeCache.get(constellationEngName);
			isCacheValid = horoscope != null && horoscope.date.equals(lastDate) && !isTimeElapsed;
			break;
		case 2:
			isCacheValid = dateRecord != null ? dateRecord.date.equals(lastDate) : false;
			break;
		case 3: // tomorrow
			AstrologyInfo astrologyInfo = tomorrowCache.get(constellationEngName);
			isCacheValid = astrologyInfo != null && astrologyInfo.date.equals(lastDate) && !isTimeElapsed;
			break;
		case 1: // week
			FortuneInfo detail = weekCache.get(constellationEngName);
			isCacheValid = detail != null && isSameWeek(lastDate, detail.date);
			break;
		default:
			break;
		}

		return isCacheValid;
	}
	
	/**
	 * Tomorrow parsing leaves lastDate unchanged, so these entries are checked against the date
	 * set by the latest today or week parse.
	 */
	public static AstrologyInfo getTomorrowHoroscope(String constellationEngName, Context context) {
		AstrologyInfo astrologyInfo;
		if (isCacheValid(3, constellationEngName)) {
			astrologyInfo = tomorrowCache.get(constellationEngName);
		} else {
			String result = fetchContent(buildUrl(getRegionType(), 3, constellationEngName), context);
			
			astrologyInfo = parseHoroscope(constellationEngName, result, false);
			tomorrowCache.put(constellationEngName, astrologyInfo);
		}

		return astrologyInfo;
	}

	/**
	 * A successful week parse also moves lastDate to the week data's date.
	 */
	public static FortuneInfo getWeekHoroscope(String constellationEngName, Context context) {
		FortuneInfo detail;
		if (isCacheValid(1, constellationEngName)) {
			detail = weekCache.get(constellationEngName);
		} else {
			String result = fetchContent(buildUrl(getRegionType(), 1, constellationEngName), context);
			detail = parseWeekHoroscope(constellationEngName, result);
			weekCache.put(constellationEngName, detail);
		}

		return detail;
	}

	/**
	 * Returns an empty string when offline, on a non-200 status or on any exception. Lines are
	 * joined without separators, which JSON tolerates. The client's connection manager is shut
	 * down after every attempt.
	 */
	private static String fetchContent(String url, Context context) {
		StringBuilder sb = new StringBuilder();
		if (!CalendarUtils.isNetworkConnected(context)) {
			return sb.toString();
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return sb.toString();
	}

	/**
	 * An empty or malformed body, or a missing key, throws JSONException and yields null. Only
	 * when isUpdateDate is set does the parsed date become lastDate, while every success resets
	 * lastFetchTime.
	 */
	private static AstrologyInfo parseHoroscope(String constellationEngName, String json, boolean isUpdateDate) {
		AstrologyInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			info = new AstrologyInfo();
			info.name = constellationEngName;
			info.allDoc = jsonObject.getString("all_doc");
			info.paragraph = jsonObject.getString("paragraph");
			info.luckAstro = jsonObject.getString("luck_astro");
			info.luckNum = jsonObject.getInt("luck_num");
			info.luckColor = jsonObject.getString("luck_color");
			info.date = jsonObject.getString("date");
			info.allStar = jsonObject.getInt("all_star");
			info.loveStar = jsonObject.getInt("love_star");
			info.workStar = jsonObject.getInt("work_star");

			if (isUpdateDate) {
				lastDate = info.date;
			}

			lastFetchTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Uses the same failure rule as parseHoroscope, but lastDate is always replaced on success.
	 */
	private static FortuneInfo parseWeekHoroscope(String constellationEngName, String json) {
		FortuneInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			info = new FortuneInfo();
			info.name = constellationEngName;
			info.allDoc = jsonObject.getString("all_doc");
			info.paragraph = jsonObject.getString("paragraph");
			info.luckAstro = jsonObject.getString("luck_astro");
			info.luckNum = jsonObject.getInt("luck_num");
			info.luckColor = jsonObject.getString("luck_color");
			info.luckDay = jsonObject.getString("luck_day");
			info.all = jsonObject.getString("all");
			info.workDoc = jsonObject.getString("work_doc");
			info.work = jsonObject.getString("work");
			info.loveDoc = jsonObject.getString("love_doc");
			info.love = jsonObject.getString("love");
			info.moneyDoc = jsonObject.getString("money_doc");
			info.money = jsonObject.getString("money");
			info.allStar = jsonObject.getInt("all_star");
			info.loveStar = jsonObject.getInt("love_star");
			info.workStar = jsonObject.getInt("work_star");
			info.date = jsonObject.getString("date");

			lastDate = info.date;
			lastFetchTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}
	
	/**
	 * Both strings must parse as yyyy-MM-dd. Any parse failure yields false.
	 */
	private static boolean isSameWeek(String date1, String date2) {
		boolean isSameWeek = false;
		try {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(dashDateFormat.parse(date1));
			
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(dashDateFormat.parse(date2));
			
			Calendar cal3 = (Calendar) cal1.clone();
			Calendar cal4 = (Calendar) cal2.clone();
			
			// Moves each date back to its Monday. For Sunday, DAY_OF_WEEK is 1, so the shift is -6
			// % 7 = -6; Wednesday (4) gives -9 % 7 = -2, and Monday gives 0.
			cal3.add(Calendar.DAY_OF_YEAR, -(cal3.get(Calendar.DAY_OF_WEEK) + 5) % 7);
			cal4.add(Calendar.DAY_OF_YEAR, -(cal4.get(Calendar.DAY_OF_WEEK) + 5) % 7);
			
			// Comparing the year and day-of-year of the two Mondays also handles weeks that span a
			// year end.
			if (cal3.get(Calendar.YEAR) == cal4.get(Calendar.YEAR) && cal3.get(Calendar.DAY_OF_YEAR) == cal4.get(Calendar.DAY_OF_YEAR)) {
				isSameWeek = true;
			}
		} catch (Exception e) {
			
		}
		
		return isSameWeek; 
	}
}
