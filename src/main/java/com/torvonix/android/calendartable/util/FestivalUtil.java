/*
 * Loads festival and public-holiday tables from XML resources chosen by locale, and answers
 * per-date lookups against them. loadFestivals maps the language/country pair through
 * localeAliases and tries festival files in a fallback order. loadFestivalFile fills five festival
 * maps keyed by SimpleDate, then passes the matching holidays file to parseHolidays, which fills
 * the holiday, workday and alarm-day tables. Each public getter first calls ensureInitialized,
 * which loads for the default locale once, so callers need no setup step. All tables are static
 * and shared, and a locale-change broadcast forces a reload that replaces them.
 */
package com.torvonix.android.calendartable.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.torvonix.android.calendartable.R2;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public class FestivalUtil extends BroadcastReceiver
{
	/**
	 * Locale.CHINA.toString() is "zh_CN"; it is the fallback language when no file exists for the
	 * requested one.
	 */
	public static final String chineseLocaleName = Locale.CHINA.toString();
	public static final String chinaCountry = Locale.CHINA.getCountry();

	/**
	 * One instance is reused as the lookup key by every lookup method to avoid allocating per
	 * call, so its contents only mean something inside the call that set them.
	 */
	private static final SimpleDate sharedDate = new SimpleDate();
	/**
	 * Scratch calendar that getFestival uses to derive the week-in-month and weekday of a date.
	 */
	private static final GregorianCalendar scratchCalendar = new GregorianCalendar();

	/**
	 * Festival maps are keyed by SimpleDate(0, zero-based month, day), except
	 * modernSpecialFestivals, whose keys pack (month, week-in-month, weekday) into the year, month
	 * and day slots.
	 */
	private static HashMap<SimpleDate, String> traditionalImportantFestivals;
	private static HashMap<SimpleDate, String> traditionalFestivals;
	private static HashMap<SimpleDate, String> festivals;
	private static HashMap<SimpleDate, String> modernNotImportantFestivals;
	private static HashMap<SimpleDate, String> modernSpecialFestivals;
	/**
	 * Holds two names per month, read at indices month*2 and month*2+1 by getSolarTerm.
	 */
	private static String[] solarTerms;
	/**
	 * These tables are filled by parseHolidays; the TreeSets order dates by packed value, which is
	 * chronological.
	 */
	private static TreeSet<SimpleDate> holidayDates;
	private static TreeSet<SimpleDate> workdayDates;
	private static Map<SimpleDate, String> holidayNames;
	private static Map<SimpleDate, String> holidayFestivalNames;
	private static Map<SimpleDate, String> workdayNames;
	private static Map<SimpleDate, String> workdayFestivalNames;
	private static Map<SimpleDate, AlarmDay> alarmDays;

	/**
	 * Country of the last file load attempt; onReceive reuses it so that a language change keeps
	 * the country.
	 */
	private static String currentCountry = Locale.getDefault().getCountry();
	/**
	 * Set by loadFestivalFile once a festival file is parsed; getters check it before touching the
	 * maps.
	 */
	private static boolean initialized = false;
	private static boolean isHongKong;
	private static boolean isTaiwan;

	/**
	 * Language/country key for localeAliases; equals and hashCode compare both fields, so two
	 * separately built pairs match as map keys.
	 */
	public static final class LocalePair
	{
		public String language;
		public String country;

		public LocalePair(String language, String country)
		{
			this.language = language;
			this.country = country;
		}

		@Override
		public final boolean equals(Object o)
		{
			return o == this || (o instanceof LocalePair
					&& this.language.equals(((LocalePair) o).language) && this.country
					.equals(((LocalePair) o).country));
		}

		@Override
		public final int hashCode()
		{
			return this.language.hashCode() + this.country.hashCode();
		}
	}

	/* In some languages/countries we need to alias a locale/country pair to
	 * a different resources qualifier set.
	 */
	private static Map<LocalePair, LocalePair> localeAliases = new HashMap<LocalePair, LocalePair>();

	static
	{
		/* Traditional Chinese (zh_TW) uses the zh_HK festival files for the
		 * countries China, Hong Kong and Taiwan.
		 */

		localeAliases.put(new LocalePair(Locale.TAIWAN.toString(), chinaCountry),
				new LocalePair("zh_HK", chinaCountry));
		localeAliases.put(new LocalePair(Locale.TAIWAN.toString(), "HK"),
				new LocalePair("zh_HK", "HK"));
		localeAliases.put(new LocalePair(Locale.TAIWAN.toString(), Locale.TAIWAN.getCountry()),
				new LocalePair("zh_HK", Locale.TAIWAN.getCountry()));
	}

	/* Computes the date of (Western) Easter Sunday in the given year.
	 */
	public static SimpleDate computeEaster(int year)
	{
		int a = year % 19;
		int b = year >> 2;
		int c = b / 25 + 1;
		int d = (c * 3) >> 2;
		int e = ((a * 19) - ((c * 8 + 5) / 25) + d + 15) % 30;
		e += (29578 - a - e * 32) >> 10;
		e -= ((year % 7) + b - d + e + 2) % 7;
		d = e >> 5;
		int day = e - d * 31;
		// The month is shifted by one so that it is zero-based like Calendar.MONTH, which
		// getFestival compares the result against.
		int month = d + 3 - 1;
		return new SimpleDate(year, month, day);
	}

	/**
	 * Days 1 and 2 map to March 30 and 31 whatever the input month; other days keep their month
	 * and subtract two. getFestival calls this only with a computeEaster result.
	 */
	public static SimpleDate minusTwoDays(SimpleDate date)
	{
		SimpleDate res = new SimpleDate();
		int day = date.getDay();
		if (day == 1)
		{
			res.set(date.getYear(), 2, 30); // Two days before
											// April 1 is March
											// 30
		}
		else if (day == 2)
		{
			res.set(date.getYear(), 2, 31); // Two days before
											// April 2 is March 31
		}
		else
		{
			res.set(date.getYear(), date.getMonth(), date.getDay() - 2);
		}
		return res;
	}

	/**
	 * Alarm entry from the holidays file: the holiday id in effect when the tag was read, plus the
	 * integer type attribute.
	 */
	public static final class AlarmDay
	{
		public String holidayId;
		public int type;

		private String cachedName;

		/**
		 * Resolves the label lazily from the HOLIDAY_NAMES array at index holidayId and caches it;
		 * an empty label is looked up again on the next call.
		 */
		public final String getLabel(Context context)
		{
			if (TextUtils.isEmpty(cachedName))
			{
				cachedName = context.getResources().getStringArray(
						R2.StringArrayIds.HOLIDAY_NAMES)[Integer.parseInt(holidayId)];
			}
			return cachedName;
		}
	}

	/**
	 * Easter and Good Friday of the most recently requested year; getFestival recomputes them only
	 * when the year changes.
	 */
	private static SimpleDate cachedEaster;
	private static SimpleDate cachedGoodFriday;

	/* Looks up an important traditional festival by lunar year, month and day.
	*/
	public static String getTraditionalImportantFestival(Context context, int year, int month,
			int day)
	{
		// Loads the tables on first use; ensureInitialized checks again under a lock.
		if (!initialized)
		{
			ensureInitialized(context);
		}
		// A month of zero or below has no entry and yields null.
		if (month > 0)
		{
			SimpleDate date = sharedDate;
			// Lunar months arrive one-based, while keys use month - 1, matching the file's month
			// attribute minus one.
			date.set(0, month - 1, day);
			String name = traditionalImportantFestivals.get(date);

			/* The last day of the twelfth month is stored under a
			* special key, since that month has 29 or 30 days.
			*/
			if (name == null)
			{
				if (month == 12)
				{
					if (day > 27)
					{
						// Asks LunarUtil how many days the twelfth month has for the offset year;
						// only a day equal to that count is the month's last day.
						int nextDays = LunarUtil.getLunarMonthDays(year + 2697, 12);
						if (day == nextDays)
						{
							// Month index 13 never occurs in a real key (months run 0-11), so
							// (13,14) is free to mark the last day. Days of 27 or below skip this
							// because a month has at least 29 days.
							date.set(0, 13, 14);

							name = traditionalImportantFestivals.get(date);
						}
					}
				}
			}
			return name;
		}
		return null;
	}

	public static String getTraditionalFestival(Context context, int month, int day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		if (month > 0)
		{
			SimpleDate date = sharedDate;
			date.set(0, month - 1, day);
			return traditionalFestivals.get(date);
		}
		return null;
	}

	public static String getModernNotImportantFestival(Context context, Calendar calendar)
	{
		calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		if (!initialized)
		{
			ensureInitialized(context);
		}

		// In Taiwan the last Sunday of August is stored under a special key
		if (isTaiwan)
		{
			// Month 7 is August. August has 31 days, so a Sunday after the 24th is the last one.
			if (month == 7 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && day > 24)
			{
				// Month 13 is outside the real range, so this key cannot collide with a fixed-date
				// August entry.
				month = 13;
				day = 14;
			}
		}

		SimpleDate date = sharedDate;
		// Calendar.MONTH is already zero-based, so unlike the lunar lookups it needs no
		// adjustment.
		date.set(0, month, day);
		return modernNotImportantFestivals.get(date);
	}

	/* Looks up the festival of the given solar date.
	*
	* In Hong Kong, between March 20 and April 25, Easter and Good Friday
	* are checked first; they are stored under special keys.
	*
	* Otherwise the month/day is looked up in the festivals map, and if
	* nothing is found, the festivals that fall on the n-th weekday of a
	* month (modernSpecialFestivals) are checked.
	*/
	public static String getFestival(Context context, Calendar calendar)
	{
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		if (!initialized)
		{
			ensureInitialized(context);
		}
		SimpleDate date = sharedDate;

		if (isHongKong)
		{
			// Month 2 is March and 3 is April, so the window runs from March 20 to April 25, the
			// span in which Good Friday and Easter can fall.
			if (((month == 2) && (day > 19))
					|| ((month == 3) && (day < 26)))
			{
				// The real year is set here so the comparison with the cached dates is exact; the
				// generic lookup below resets the year to 0.
				date.set(year, month, day);

				// If we don't have an Easter for this year, compute and cache
				// it, plus the relative holiday (Good Friday)
				if ((cachedEaster == null) || (cachedEaster.getYear() != year))
				{
					cachedEaster = computeEaster(year);
					cachedGoodFriday = minusTwoDays(cachedEaster);
				}

				if (date.equals(cachedEaster))
				{
					// Easter uses (0,13,14) and Good Friday (0,12,13); both months lie outside
					// 0-11, so these keys never collide with fixed-date entries.
					date.set(0, 13, 14);

					return festivals.get(date);
				}
				else if (date.equals(cachedGoodFriday))
				{
					date.set(0, 12, 13);

					return festivals.get(date);
				}
			}
		}

		date.set(0, month, day);
		String name = festivals.get(date);

		if (name == null)
		{
			// now look for floating holidays based on week/day
			GregorianCalendar cal = scratchCalendar;

			cal.set(year, month, day);
			// Reuses the scratch key as (month, week-in-month, weekday), the layout
			// loadFestivalFile builds for modern-special entries. For example, the third Monday of
			// January gives (0, 3, Calendar.MONDAY = 2).
			date.set(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_WEEK_IN_MONTH),
					cal.get(Calendar.DAY_OF_WEEK));

			name = modernSpecialFestivals.get(date);
		}

		return name;
	}

	/**
	 * Returns the live map rather than a copy, so callers' changes affect later loads.
	 */
	public static Map<LocalePair, LocalePair> getLocaleAliases()
	{
		return localeAliases;
	}

	public static TreeSet<SimpleDate> getHolidayDates(Context context)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return holidayDates;
	}

	private static void ensureInitialized(Context context)
	{
		// Second check under the class lock, which loadFestivals also takes as a static
		// synchronized method, so concurrent first calls load only once.
		synchronized (FestivalUtil.class)
		{
			if (!initialized)
			{
				loadFestivals(context, Locale.getDefault().toString(), Locale.getDefault()
						.getCountry(), false);
			}
		}
	}

	/**
	 * Replaces every holiday table, then walks the XML once. A holiday tag sets the ids that later
	 * period, workday and alarmday tags use until the next holiday tag, so tag order in the file
	 * matters.
	 */
	private static void parseHolidays(Context context, XmlResourceParser parser)
	{
		holidayDates = new TreeSet<SimpleDate>();
		holidayNames = new HashMap<SimpleDate, String>();
		holidayFestivalNames = new HashMap<SimpleDate, String>();
		workdayDates = new TreeSet<SimpleDate>();
		workdayNames = new HashMap<SimpleDate, String>();
		workdayFestivalNames = new HashMap<SimpleDate, String>();
		alarmDays = new HashMap<SimpleDate, AlarmDay>();

		// This local array shadows the static holidayNames field, which is why the map writes
		// below use the FestivalUtil. prefix.
		String[] holidayNames = context.getResources().getStringArray(
				R2.StringArrayIds.HOLIDAY_NAMES);
		// SimpleDateFormat resolves a two-digit year to within 80 years before and 20 years after
		// the present.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		Calendar currentIterator = new GregorianCalendar();
		Calendar endIterator = new GregorianCalendar();
		String holidayId = null;
		String festivalId = null;

		try
		{
			int eventType = parser.getEventType();

			while (eventType != XmlResourceParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlResourceParser.START_TAG:
					String tag = parser.getName();

					if (tag.equals("holiday"))
					{
						holidayId = parser.getAttributeValue(null, "holiday_id");
						festivalId = parser.getAttributeValue(null, "festival_id");
					}
					else if (tag.equals("period"))
					{
						String from = parser.getAttributeValue(null, "from");
						String to = parser.getAttributeValue(null, "to");

						currentIterator.setTime(dateFormat.parse(from));
						endIterator.setTime(dateFormat.parse(to));

						// The range is inclusive: a period from 10-01 to 10-07 adds seven days,
						// each mapped to both the holiday name and the festival name taken by
						// index from HOLIDAY_NAMES.
						while (currentIterator.getTimeInMillis() <= endIterator.getTimeInMillis())
						{
							holidayDates.add(SimpleDate.fromCalendar(currentIterator));
							FestivalUtil.holidayNames.put(SimpleDate.fromCalendar(currentIterator), holidayNames[Integer
									.parseInt(holidayId)]);
							holidayFestivalNames.put(SimpleDate.fromCalendar(currentIterator), holidayNames[Integer
									.parseInt(festivalId)]);
							currentIterator.add(Calendar.DATE, 1);
						}
					}
					else if (tag.equals("workday"))
					{
						String workday = parser.getAttributeValue(null, "date");
						Date day = dateFormat.parse(workday);

						workdayDates.add(SimpleDate.fromDate(day));
						workdayNames.put(SimpleDate.fromDate(day), holidayNames[Integer
								.parseInt(holidayId)]);
						workdayFestivalNames.put(SimpleDate.fromDate(day), holidayNames[Integer
								.parseInt(festivalId)]);
					}
					else if (tag.equals("alarmday"))
					{
						String workday = parser.getAttributeValue(null, "date");
						Date day = dateFormat.parse(workday);
						AlarmDay data = new AlarmDay();

						data.holidayId = holidayId;
						// Integer.parseInt throws NumberFormatException on a missing or
						// non-numeric type, and the catch blocks below do not handle that
						// exception.
						data.type = Integer.parseInt(parser.getAttributeValue(null, "type"));

						alarmDays.put(SimpleDate.fromDate(day), data);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			// On a parse or read error the loop stops, and the tables keep the entries added so
			// far.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class, so a reload and ensureInitialized never interleave; forceReload
	 * reparses even when tables already exist.
	 */
	public static synchronized void loadFestivals(Context context, String language,
			String country, boolean forceReload)
	{
		if (!initialized || forceReload)
		{
			LocalePair input = new LocalePair(language, country);
			// Aliases remap only the three zh_TW pairs; any other pair is used as given.
			LocalePair output = localeAliases.get(input);
			if (output == null)
			{
				output = input;
			}

			/* Try with the output language along with the output country.  If that file does
			 * exist, use it.  If not, fall back to Chinese/[output country] and then
			 * Chinese/ChinaCountry.
			 */
			if (!loadFestivalFile(context, output.language, output.country))
			{
				// A festival file without a matching holidays file also counts as a miss here,
				// even though it has already replaced the festival maps.
				if (!loadFestivalFile(context, chineseLocaleName, output.country))
				{
					if (!loadFestivalFile(context, chineseLocaleName, chinaCountry))
					{
						/* Something is seriously hosed */
						throw new Resources.NotFoundException();
					}
				}
			}
		}
	}

	private static boolean loadFestivalFile(Context context, String language, String country)
	{

		/* Festival files are named festivals_<language>_<country>, holiday files
		 * holidays_<country>.
		 */
		currentCountry = country;
		// For example, language zh_CN with country CN gives festivals_zh_cn_cn, and the holidays
		// file below becomes holidays_cn.
		String festivalsFileBase = "festivals_";
		String festivalFileName = String.format("%s%s_%s", festivalsFileBase, language
				.toLowerCase(), country.toLowerCase());

		// getIdentifier returns 0 when no such XML resource exists, which the check below treats
		// as a miss.
		int resourceId = context.getResources().getIdentifier(festivalFileName, "xml",
				context.getPackageName());

		if (resourceId > 0)
		{
			XmlResourceParser xml = context.getResources().getXml(resourceId);
			// These flags switch on the Hong Kong Easter and Taiwan August special cases in the
			// lookups.
			isHongKong = currentCountry.equalsIgnoreCase("HK");
			isTaiwan = currentCountry.equalsIgnoreCase(Locale.TAIWAN.getCountry());
			// The maps are replaced rather than cleared, so a reload never mixes entries from two
			// files.
			traditionalImportantFestivals = new HashMap<SimpleDate, String>();
			traditionalFestivals = new HashMap<SimpleDate, String>();
			festivals = new HashMap<SimpleDate, String>();
			modernNotImportantFestivals = new HashMap<SimpleDate, String>();
			modernSpecialFestivals = new HashMap<SimpleDate, String>();
			solarTerms = context.getResources().getStringArray(R2.StringArrayIds.SOLAR_TERMS);

			String festivalInputType = null;

			try
			{
				int eventType = xml.getEventType();
				String tag;

				while (eventType != XmlResourceParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlResourceParser.START_TAG:
						tag = xml.getName();

						if (tag.equals("category"))
						{
							// A category tag decides which map the festival tags after it go into.
							festivalInputType = xml.getAttributeValue(null, "name");
						}
						else if (tag.equals("festival"))
						{
							String name = xml.getAttributeValue(null, "name");
							// The month attribute is one-based; a missing one defaults to 0 and
							// becomes -1.
							int month = xml.getAttributeIntValue(null, "month", 0) - 1;

							// Modern-special entries are keyed by (month, weekOfMonth, dayOfWeek),
							// the same layout getFestival builds from Calendar fields.
							if (festivalInputType.equals("modern-special"))
							{
								int weekInMonth = xml.getAttributeIntValue(null, "weekOfMonth", -1);
								int day = xml.getAttributeIntValue(null, "dayOfWeek", -1);
								SimpleDate d = new SimpleDate(month, weekInMonth, day);

								modernSpecialFestivals.put(d, name);
							}
							else
							{
								int day = xml.getAttributeIntValue(null, "date", -1);
								SimpleDate d = new SimpleDate(0, month, day);

								if (festivalInputType.equals("traditional-important"))
								{
									traditionalImportantFestivals.put(d, name);
								}
								else if (festivalInputType.equals("traditional-not-important"))
								{
									traditionalFestivals.put(d, name);
								}
								else if (festivalInputType.equals("mordern-not-important"))
								{
									modernNotImportantFestivals.put(d, name);
								}
								else
								{
									// Any other category name lands in the general festivals map.
									festivals.put(d, name);
								}
							}
						}
						break;
					}
					eventType = xml.next();
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				xml.close();
			}

			// Set before the holidays file is read, so initialized is true even when the holidays
			// file is absent and this method returns false.
			initialized = true;

			String holidaysFileBase = "holidays_";
			String holidaysFileName = String.format("%s%s", holidaysFileBase, country
					.toLowerCase());
			int holidaysResourceId = context.getResources().getIdentifier(holidaysFileName, "xml",
					context.getPackageName());

			if (holidaysResourceId > 0)
			{
				XmlResourceParser holidaysXml = context.getResources().getXml(holidaysResourceId);
				try
				{
					parseHolidays(context, holidaysXml);
				}
				finally
				{
					holidaysXml.close();
				}
			}
			else
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the festival_id name of the holiday period containing the day, or null if the day is
	 * in no period.
	 */
	public static String getHolidayFestivalName(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return holidayFestivalNames.get(day);
	}

	public static String getHolidayName(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return holidayNames.get(day);
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public static TreeSet<SimpleDate> getWorkdayDates(Context context)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return workdayDates;
	}

	public static String getWorkdayName(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return workdayNames.get(day);
	}

	public static String getWorkdayFestivalName(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return workdayFestivalNames.get(day);
	}

	public static AlarmDay getAlarmDay(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		return alarmDays.get(day);
	}

	/**
	 * Counts back from the day while consecutive dates carry the same holiday name, giving the
	 * day's one-based position in the run. For a run from October 1 to 7, October 3 gives 3; a
	 * non-holiday day gives -1.
	 */
	public static int getHolidayLength(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		int ret = 0;

		String name = holidayNames.get(day);

		if (TextUtils.isEmpty(name))
		{
			ret = -1;
		}
		else
		{
			// Copies the date so that addDays does not move the caller's date.
			SimpleDate d = day.copy();

			while ((holidayNames.containsKey(d)) && (name.equals(holidayNames.get(d))))
			{
				ret++;
				d.addDays(-1);
			}
		}
		return ret;
	}

	/**
	 * True when the day is a holiday and the next day is either absent or has another name; false
	 * for non-holidays.
	 */
	public static boolean isHolidayEnd(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		SimpleDate d = day.copy();
		boolean ret = false;
		String name = holidayNames.get(day);

		if (TextUtils.isEmpty(name))
		{
			ret = false;
		}
		else
		{
			d.addDays(1);
			ret = (!holidayNames.containsKey(d)) || (!name.equals(holidayNames.get(d)));
		}
		return ret;
	}

	/**
	 * True when the holiday name equals the day's solar festival, important lunar festival or
	 * solar term, checked in that order; false for days that are not holidays.
	 */
	public static boolean isHolidayFestival(Context context, SimpleDate day)
	{
		if (!initialized)
		{
			ensureInitialized(context);
		}
		boolean ret = true;

		if (!holidayNames.containsKey(day))
		{
			ret = false;
		}
		else
		{
			String name = holidayNames.get(day);
			GregorianCalendar greg = day.toCalendar();

			if (!name.equals(getFestival(context, greg)))
			{
				LunarDate lunar = LunarDate.fromCalendar(greg);

				if (!name.equals(getTraditionalImportantFestival(context, lunar.year, lunar.month,
						lunar.day)))
				{
					if (!name.equals(getSolarTerm(context, greg)))
					{
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	public static final String getSolarTerm(Context context, Calendar calendar)
	{
		int solarYear = calendar.get(Calendar.YEAR);
		int solarMonth = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (!initialized)
		{
			ensureInitialized(context);
		}
		// LunarUtil takes a one-based month, hence the +1.
		int firstTermDay = LunarUtil.getFirstSolarTermDay(solarYear, solarMonth + 1);
		int secondTermDay = LunarUtil.getSecondSolarTermDay(solarYear, solarMonth + 1);

		// Two terms per month: January (0) uses indices 0 and 1, and December (11) uses 22 and 23.
		return day == firstTermDay ? solarTerms[solarMonth * 2] : day == secondTermDay ? solarTerms[solarMonth * 2 + 1]
				: null;
	}

	/**
	 * Reacts only to ACTION_LOCALE_CHANGED, reloading with the new default locale string but
	 * keeping the country of the last load.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_LOCALE_CHANGED))
		{
			loadFestivals(context, Locale.getDefault().toString(), currentCountry, true);
		}
	}
}
