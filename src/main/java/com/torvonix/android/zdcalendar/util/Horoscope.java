/*
 * Fetches horoscope JSON over HTTP for a constellation, parses it into daily or weekly records,
 * and keeps per-constellation caches for today, tomorrow and the week. Each getter asks
 * isCacheValid first and only on a miss builds a URL from the locale region and report type,
 * downloads with fetchContent and parses. Parsing shares state with the cache check: a successful
 * parse sets lastFetchTime, and daily and weekly parses can set lastDate, which cached entries are
 * compared against. Constellation indexes come from month and day through a cutoff table.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateUtils;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class Horoscope {

	public static final class HoroscopeCacheKey {

		public String date;
	}

	public static final class DailyHoroscope {

		public String constellation;
		public String date;
		public String allDoc;
		public String paragraph;
		public String luckAstro;
		public int luckNum;
		public String luckColor;
		public int allStar;
		public int workStar;
		public int loveStar;
	}

	public static final class WeeklyHoroscope {

		public String constellation;
		public String date;
		public String allDoc;
		public String paragraph;
		public String luckAstro;
		public int luckNum;
		public String luckColor;
		public String luckDay;
		public String all;
		public String workDoc;
		public String work;
		public String loveDoc;
		public String love;
		public String moneyDoc;
		public String money;
		public int allStar;
		public int workStar;
		public int loveStar;
	}

	private static HoroscopeCacheKey cacheKey;
	private static Map<String, DailyHoroscope> dailyCache;
	private static Map<String, WeeklyHoroscope> weeklyCache;
	private static Map<String, DailyHoroscope> tomorrowCache;
	/**
	 * Time of the last successful parse of any kind; more than one hour after it, daily and
	 * tomorrow entries count as stale.
	 */
	private static long lastFetchTime;
	/**
	 * Date string from the latest parse allowed to update it; cached daily and tomorrow entries
	 * must carry this same date.
	 */
	private static String lastDate;
	public static SimpleDateFormat dotDateFormat;
	public static SimpleDateFormat dashDateFormat;

	static {
		dailyCache = new HashMap<String, DailyHoroscope>();
		tomorrowCache = new HashMap<String, DailyHoroscope>();
		weeklyCache = new HashMap<String, WeeklyHoroscope>();
		lastFetchTime = 0;
		lastDate = "1989-12-27";
		dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Maps the locale to the region code buildUrl expects: 2 for TW, 1 for HK, 0 otherwise.
	 */
	private static int getRegionIndex() {
		return LocaleUtils.isTaiwanLocale() ? 2
				: (LocaleUtils.isHongKongLocale() ? 1 : 0);
	}

	private static int computeConstellationIndex(int month, int day) {
		// For each month, the first day counted with the next index; a day before the cutoff keeps
		// the previous month's index. The result is shifted by 3 and wrapped into 0..11: month 3
		// day 20 gives 2-3+12=11, month 3 day 21 gives 0, month 1 day 25 gives 10.
		int check_time[] = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
		int idx = (day < check_time[month - 1]) ? (month - 1) : month;
		idx -= 3;
		if (idx < 0) {
			idx += 12;
		}
		return idx;
	}

	public static int getConstellationIndex(Date date) {
		// Date.getMonth is zero-based, hence the +1 to match the table's months 1..12.
		int month = date.getMonth() + 1;
		int day = date.getDate();
		return computeConstellationIndex(month, day);
	}

	public static DailyHoroscope getDailyHoroscopeByIndex(Context context,
			int index) {
		Resources r = context.getResources();
		String constellationEng[] = r
				.getStringArray(R.array.constellation_english_name);

		// index must lie within the resource array; the English name is both the cache key and the
		// file name in the URL.
		String constStr = constellationEng[index];
		boolean isCacheValid = isCacheValid(0, constStr);
		DailyHoroscope dailyHoroscope;
		if (isCacheValid) {
			dailyHoroscope = dailyCache.get(constStr);
		} else {
			String url = buildUrl(getRegionIndex(), 0, constStr);
			String content = fetchContent(url, context);
			// An empty or failed download parses to null, and that null is cached; isCacheValid
			// treats a null entry as a miss, so the next call fetches again.
			dailyHoroscope = parseDailyHoroscope(constStr, content, true);
			dailyCache.put(constStr, dailyHoroscope);
		}
		return dailyHoroscope;
	}
	
	public static DailyHoroscope getDatedHoroscope(Context context, String constellation, Calendar calendar) {
		DailyHoroscope dailyHoroscope = null;
	    DebugUtil.PrintConfig config = DebugUtil.getPrintConfig();
	    
	    // Active only when the debug print config supplies a base URL; otherwise null is returned.
	    // Results are never cached.
	    if (config != null && config.constellationBaseUrl != null) {
		    Uri.Builder urlBuilder = Uri.parse(config.constellationBaseUrl).buildUpon();
		    String dateStr = DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
		    
		    // Splits the yyyy-MM-dd string into year, month and day path segments, followed by a
		    // fixed js segment.
		    urlBuilder.appendPath(dateStr.substring(0, 4))
		        .appendPath(dateStr.substring(5, 7))
		        .appendPath(dateStr.substring(8, 10))
		        .appendPath("js");
		    
		    String country = Locale.getDefault().getCountry();
			// Unlike getRegionIndex, only the country code is checked here, so any HK or TW locale
			// adds the region segment.
			if ("HK".equals(country) || "TW".equals(country)) {
				urlBuilder.appendPath(country);
			}
			
		    urlBuilder.appendPath(constellation + ".js");
		    String json = fetchContent(urlBuilder.build().toString(), context);
		    // Passing true lets this dated lookup replace lastDate, which the daily and tomorrow
		    // cache checks compare against.
		    dailyHoroscope = parseDailyHoroscope(constellation, json, true);
	    }     
		return dailyHoroscope;
	}

	public static DailyHoroscope getDailyHoroscope(String constStr,
			Context context) {
		DailyHoroscope dailyHoroscope;
		boolean isCacheValid = isCacheValid(0, constStr);
		if (isCacheValid) {
			dailyHoroscope = dailyCache.get(constStr);
		} else {
			String url = buildUrl(getRegionIndex(), 0, constStr);
			String content = fetchContent(url, context);
			dailyHoroscope = parseDailyHoroscope(constStr, content, true);

			dailyCache.put(constStr, dailyHoroscope);
		}
		return dailyHoroscope;
	}

	private static DailyHoroscope parseDailyHoroscope(String constStr,
			String str, boolean modifyLastDate) {
		DailyHoroscope dailyHoroscope = null;
		try {
			// Any missing key or wrong type throws JSONException and the whole record becomes
			// null; lastFetchTime and lastDate change only on full success.
			JSONObject jo = new JSONObject(str);
			dailyHoroscope = new DailyHoroscope();
			dailyHoroscope.constellation = constStr;
			dailyHoroscope.allDoc = jo.getString("all_doc");
			dailyHoroscope.paragraph = jo.getString("paragraph");
			dailyHoroscope.luckAstro = jo.getString("luck_astro");
			dailyHoroscope.luckNum = jo.getInt("luck_num");
			dailyHoroscope.luckColor = jo.getString("luck_color");
			dailyHoroscope.date = jo.getString("date");
			dailyHoroscope.allStar = jo.getInt("all_star");
			dailyHoroscope.loveStar = jo.getInt("love_star");
			dailyHoroscope.workStar = jo.getInt("work_star");

			if (modifyLastDate) {
				lastDate = dailyHoroscope.date;
			}

			lastFetchTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
			dailyHoroscope = null;
		}
		return dailyHoroscope;
	}

	/**
	 * Region 1 prefixes HK/, 2 prefixes TW/, others nothing; type 0 gives constStr.js, 1 gives
	 * constStr_week.js, 3 gives constStr_tomorrow.js, and any other type ignores constStr and
	 * gives story.js.
	 */
	private static String buildUrl(int region, int reportType, String constStr) {
		String url = "";
		String front = "";
		switch (region) {
		case 1:
			front = "HK/";
			break;

		case 2:
			front = "TW/";
			break;
		}
		switch (reportType) {
		case 0:
			url = "http://horoscope.example/media/data/" + front + constStr
					+ ".js";
			break;
		
		case 3:
			url = "http://horoscope.example/media/data/" + front + constStr
					+ "_tomorrow.js";
			break;
		
		case 1:
			url = "http://horoscope.example/media/data/" + front + constStr
					+ "_week.js";
			break;
		
		default:
			url = "http://horoscope.example/media/data/" + front + "story.js";
			break;
		}
		return url;
	}

	public static String getConstellationName(Context context, Date date) {
		int month = date.getMonth() + 1;
		int day = date.getDate();
		Resources r = context.getResources();
		String constellation[] = r.getStringArray(R.array.constellation_name);
		return constellation[computeConstellationIndex(month, day)];
	}

	public static boolean isCacheValid(int tabType, String constStr) {
		// More than one hour since the last successful parse makes daily and tomorrow entries
		// stale; the weekly check ignores this age.
		boolean isOutTime = System.currentTimeMillis() - lastFetchTime > DateUtils.HOUR_IN_MILLIS;
		boolean ret = false;
		if (tabType == 0) {
			DailyHoroscope horoscope = dailyCache.get(constStr);
			if (horoscope != null && horoscope.date.equals(lastDate) && !isOutTime) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (tabType == 3) {
			DailyHoroscope horoscope = tomorrowCache.get(constStr);
			if (horoscope != null && horoscope.date.equals(lastDate) && !isOutTime) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (tabType == 1) {
			WeeklyHoroscope weeklyHoroscope = weeklyCache.get(constStr);
			if (weeklyHoroscope != null
					&& isSameWeek(lastDate, weeklyHoroscope.date)) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (tabType == 2) {
			if (cacheKey == null || !cacheKey.date.equals(lastDate)) {
				ret = false;
			} else {
				ret = true;
			}
		}
		// Tab types other than 0 to 3 fall through with false.
		return ret;
	}

	private static boolean isSameWeek(String date1, String date2) {
		boolean sameWeek = false;
		try {
			Calendar c1 = Calendar.getInstance();
			c1.setTime(dashDateFormat.parse(date1));
			Calendar c2 = Calendar.getInstance();
			c2.setTime(dashDateFormat.parse(date2));
			Calendar s1 = (Calendar) c1.clone();
			Calendar s2 = (Calendar) c2.clone();
			// Moves each date back to its Monday: DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so
			// Wednesday 4 gives -(9)%7 = -2, Sunday 1 gives -6 and Monday 2 gives 0.
			s1.add(Calendar.DAY_OF_YEAR, -(s1.get(Calendar.DAY_OF_WEEK) + 5)
					% 7);
			s2.add(Calendar.DAY_OF_YEAR, -(s2.get(Calendar.DAY_OF_WEEK) + 5)
					% 7);
			if (s1.get(Calendar.YEAR) == s2.get(Calendar.YEAR)
					&& s1.get(Calendar.DAY_OF_YEAR) == s2
							.get(Calendar.DAY_OF_YEAR)) {
				sameWeek = true;
			}
		} catch (Exception e) {
			// An unparseable date string counts as a different week.
			sameWeek = false;
		}
		return sameWeek;
	}

	public static DailyHoroscope getTomorrowHoroscope(String constStr,
			Context context) {
		DailyHoroscope dailyHoroscope;
		boolean isCacheValid = isCacheValid(3, constStr);
		if (isCacheValid) {
			dailyHoroscope = tomorrowCache.get(constStr);
		} else {
			String url = buildUrl(getRegionIndex(), 3, constStr);
			String content = fetchContent(url, context);
			// false keeps tomorrow's date from replacing lastDate, while isCacheValid still
			// compares tomorrow entries with lastDate.
			dailyHoroscope = parseDailyHoroscope(constStr, content, false);
			tomorrowCache.put(constStr, dailyHoroscope);
		}
		return dailyHoroscope;
	}

	private static WeeklyHoroscope parseWeeklyHoroscope(String constStr,
			String str) {
		WeeklyHoroscope weekHoroscope = null;
		try {
			JSONObject jo = new JSONObject(str);

			weekHoroscope = new WeeklyHoroscope();
			weekHoroscope.constellation = constStr;
			weekHoroscope.allDoc = jo.getString("all_doc");
			weekHoroscope.paragraph = jo.getString("paragraph");
			weekHoroscope.luckAstro = jo.getString("luck_astro");
			weekHoroscope.luckNum = jo.getInt("luck_num");
			weekHoroscope.luckColor = jo.getString("luck_color");
			weekHoroscope.luckDay = jo.getString("luck_day");
			weekHoroscope.all = jo.getString("all");
			weekHoroscope.workDoc = jo.getString("work_doc");
			weekHoroscope.work = jo.getString("work");
			weekHoroscope.loveDoc = jo.getString("love_doc");
			weekHoroscope.love = jo.getString("love");
			weekHoroscope.moneyDoc = jo.getString("money_doc");
			weekHoroscope.money = jo.getString("money");
			weekHoroscope.allStar = jo.getInt("all_star");
			weekHoroscope.loveStar = jo.getInt("love_star");
			weekHoroscope.workStar = jo.getInt("work_star");
			weekHoroscope.date = jo.getString("date");
			// Weekly parses always update lastDate and lastFetchTime, which also affects the daily
			// and tomorrow cache checks.
			lastDate = weekHoroscope.date;
			lastFetchTime = System.currentTimeMillis();
		} catch (JSONException e) {
			e.printStackTrace();
			weekHoroscope = null;
		}
		return weekHoroscope;
	}

	public static WeeklyHoroscope getWeeklyHoroscope(String constStr,
			Context context) {
		WeeklyHoroscope weeklyHoroscope;
		if (isCacheValid(1, constStr)) {
			weeklyHoroscope = weeklyCache.get(constStr);
		} else {
			String url = buildUrl(getRegionIndex(), 1, constStr);
			String content = fetchContent(url, context);
			weeklyHoroscope = parseWeeklyHoroscope(constStr, content);
			weeklyCache.put(constStr, weeklyHoroscope);
		}
		return weeklyHoroscope;
	}

	private static String fetchContent(String url, Context context) {
		StringBuilder sb = new StringBuilder();
		// check network
		boolean isNetworkConnected = CalendarUtils
				.isNetworkConnected(context);
		// Offline returns an empty string without a request; a non-200 status gives an empty body
		// and an exception mid-read leaves whatever lines were read.
		if (!isNetworkConnected) {
			return sb.toString();
		}

		String content;
		HttpClient hclient = new DefaultHttpClient();
		HttpGet hget = new HttpGet(url);
		HttpResponse hReponse = null;
		try {
			hReponse = hclient.execute(hget);

			if (hReponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity hEntiry = hReponse.getEntity();
				InputStream is = hEntiry.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String string = "";
				while ((string = br.readLine()) != null) {
					sb.append(string);
				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down in every case, releasing the client's
			// connections.
			hclient.getConnectionManager().shutdown();
		}
		content = sb.toString();
		return content;
	}
}
