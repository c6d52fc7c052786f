package com.torvonix.common.screen;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also answers the Chinese lunar date of its day. Fields 801, 802 and
 * 803 are the lunar year, month (1..12, negative for a leap month) and day; setting one of them
 * moves the solar date to the matching day. The lunar data covers the lunar years 1900 to 2100.
 */
public class LunarCalendar extends GregorianCalendar {

	public static final int LUNAR_YEAR = 801;
	public static final int LUNAR_MONTH = 802;
	public static final int LUNAR_DAY = 803;

	public static final int MIN_YEAR = 1900;
	public static final int MAX_YEAR = 2100;

	/**
	 * One entry per lunar year from 1900: bits 15..4 are months 1..12 (set: 30 days, else 29),
	 * bits 3..0 the leap month (0: none), bit 16 set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520,
	};

	/** Lunar new year of 1900 (month 1, day 1) fell on 31 January 1900. */
	private static final long BASE_DAY = dayNumber(1900, Calendar.JANUARY, 31);

	/** Days from BASE_DAY to each lunar new year, one past MAX_YEAR included. */
	private static final int[] YEAR_STARTS = new int[MAX_YEAR - MIN_YEAR + 2];

	static {
		for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
			YEAR_STARTS[y - MIN_YEAR + 1] = YEAR_STARTS[y - MIN_YEAR] + yearDays(y);
		}
	}

	private static final String[] MONTH_NAMES = { "\u6b63", "\u4e8c", "\u4e09", "\u56db",
			"\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341", "\u51ac", "\u814a" };
	private static final String[] DIGITS = { "\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db",
			"\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341" };
	private static final String[] TENS = { "\u521d", "\u5341", "\u5eff", "\u5345" };
	private static final String LEAP = "\u95f0";
	private static final String MONTH = "\u6708";
	private static final String YEAR = "\u5e74";
	private static final String[] STEMS = { "\u7532", "\u4e59", "\u4e19", "\u4e01", "\u620a",
			"\u5df1", "\u5e9a", "\u8f9b", "\u58ec", "\u7678" };
	private static final String[] BRANCHES = { "\u5b50", "\u4e11", "\u5bc5", "\u536f",
			"\u8fb0", "\u5df3", "\u5348", "\u672a", "\u7533", "\u9149", "\u620c", "\u4ea5" };

	private int cachedDayNumber = Integer.MIN_VALUE;
	private int[] cachedLunar;

	public LunarCalendar() {
		super();
	}

	public LunarCalendar(Date date) {
		super();
		setTime(date);
	}

	public LunarCalendar(long millis) {
		super();
		setTimeInMillis(millis);
	}

	public LunarCalendar(Calendar calendar) {
		super(calendar.getTimeZone());
		setTimeInMillis(calendar.getTimeInMillis());
	}

	/** A solar date; the month is 0-based as in Calendar. */
	public LunarCalendar(int year, int month, int day) {
		super(year, month, day);
	}

	/**
	 * With lunar set, the month is 1-based and negative for a leap month; otherwise the arguments
	 * are a solar date with a 0-based month.
	 */
	public LunarCalendar(boolean lunar, int year, int month, int day) {
		super();
		clear();
		if (lunar) {
			int[] solar = lunarToSolar(year, month, day);
			set(solar[0], solar[1], solar[2]);
		} else {
			set(year, month, day);
		}
	}

	@Override
	public int get(int field) {
		switch (field) {
		case LUNAR_YEAR:
			return lunar()[0];
		case LUNAR_MONTH:
			return lunar()[1];
		case LUNAR_DAY:
			return lunar()[2];
		default:
			return super.get(field);
		}
	}

	@Override
	public void set(int field, int value) {
		if (field < LUNAR_YEAR || field > LUNAR_DAY) {
			super.set(field, value);
			return;
		}
		int[] l = lunar().clone();
		l[field - LUNAR_YEAR] = value;
		int[] solar = lunarToSolar(l[0], l[1], l[2]);
		super.set(Calendar.YEAR, solar[0]);
		super.set(Calendar.MONTH, solar[1]);
		super.set(Calendar.DAY_OF_MONTH, solar[2]);
	}

	@Override
	public Object clone() {
		LunarCalendar other = (LunarCalendar) super.clone();
		other.cachedDayNumber = Integer.MIN_VALUE;
		other.cachedLunar = null;
		return other;
	}

	private int[] lunar() {
		int day = (int) dayNumber(super.get(Calendar.YEAR), super.get(Calendar.MONTH),
				super.get(Calendar.DAY_OF_MONTH));
		if (cachedLunar == null || cachedDayNumber != day) {
			cachedLunar = solarToLunar(day);
			cachedDayNumber = day;
		}
		return cachedLunar;
	}

	/** The lunar month and day of this date, e.g. "\u6b63\u6708\u521d\u4e94". */
	public String formatDate() {
		return formatMonth(get(LUNAR_MONTH)) + formatDay(get(LUNAR_DAY));
	}

	/** The text of one lunar field: 801 the year's stem and branch, 802 the month, 803 the day. */
	public String getDisplayText(int field) {
		switch (field) {
		case LUNAR_YEAR:
			return formatYear(get(LUNAR_YEAR));
		case LUNAR_MONTH:
			return formatMonth(get(LUNAR_MONTH));
		case LUNAR_DAY:
			return formatDay(get(LUNAR_DAY));
		default:
			return String.valueOf(get(field));
		}
	}

	public String formatLunar(int field) {
		return getDisplayText(field);
	}

	/** The month is 0-based; a negative month is a leap month as in field 802 (-4: leap fourth). */
	public static String formatMonthDay(int month, int day) {
		int m = month < 0 ? month : month + 1;
		return formatMonth(m) + formatDay(day);
	}

	/** The stem-branch name of a lunar year, e.g. 2024 gives "\u7532\u8fb0\u5e74". */
	public static String formatYear(int year) {
		int offset = ((year - 4) % 60 + 60) % 60;
		return STEMS[offset % 10] + BRANCHES[offset % 12] + YEAR;
	}

	/** A 1-based lunar month, negative for a leap month. */
	public static String formatMonth(int month) {
		return (month < 0 ? LEAP : "") + MONTH_NAMES[(Math.abs(month) - 1) % 12] + MONTH;
	}

	/** A lunar day 1..30, e.g. 5 gives "\u521d\u4e94" and 20 gives "\u4e8c\u5341". */
	public static String formatDay(int day) {
		if (day == 10) {
			return TENS[0] + DIGITS[10];
		} else if (day == 20) {
			return DIGITS[2] + DIGITS[10];
		} else if (day == 30) {
			return DIGITS[3] + DIGITS[10];
		}
		return TENS[day / 10] + DIGITS[day % 10];
	}

	private static int info(int year) {
		return LUNAR_INFO[clampYear(year) - MIN_YEAR];
	}

	private static int clampYear(int year) {
		return year < MIN_YEAR ? MIN_YEAR : year > MAX_YEAR ? MAX_YEAR : year;
	}

	/** The leap month of a lunar year as a negative month (-4 for a leap fourth month), 0 if none. */
	public static int getLeapMonth(int year) {
		return -(info(year) & 0xf);
	}

	/** Days of the leap month of a lunar year, 0 if the year has none. */
	public static int leapMonthDays(int year) {
		int info = info(year);
		if ((info & 0xf) == 0) {
			return 0;
		}
		return (info & 0x10000) != 0 ? 30 : 29;
	}

	/** Days of leap month month (1-based) of a lunar year, 0 if that month has no leap. */
	public static int leapMonthDays(int year, int month) {
		return (info(year) & 0xf) == Math.abs(month) ? leapMonthDays(year) : 0;
	}

	/** Days of the ordinary month month (1-based) of a lunar year: 29 or 30. */
	public static int monthDays(int year, int month) {
		int m = Math.abs(month);
		return (info(year) & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** Days of a lunar month, 1-based, negative for the leap month. */
	public static int getMonthDays(int year, int month) {
		if (month < 0) {
			int leap = leapMonthDays(year, month);
			return leap > 0 ? leap : monthDays(year, -month);
		}
		return monthDays(year, month);
	}

	public static int getDaysInMonth(int year, int month) {
		return getMonthDays(year, month);
	}

	public static int getLunarMonthDays(int year, int month) {
		return getMonthDays(year, month);
	}

	/** The longer of a month and its leap month in that lunar year. */
	public static int maxDaysOfMonth(int year, int month) {
		return Math.max(monthDays(year, month), leapMonthDays(year, month));
	}

	/** Days of a whole lunar year, leap month included. */
	public static int yearDays(int year) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(year, m);
		}
		return sum + leapMonthDays(year);
	}

	/** Days since 1970-01-01 of a proleptic Gregorian date (month 0-based). */
	static long dayNumber(int year, int month, int day) {
		int y = year + month / 12;
		int m = month % 12 + 1;
		if (m <= 2) {
			y--;
			m += 12;
		}
		long era = Math.floorDiv(y, 400);
		long yoe = y - era * 400;
		long doy = (153L * (m - 3) + 2) / 5 + day - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	/** Year, 0-based month and day of a day number from dayNumber. */
	static int[] fromDayNumber(long z) {
		z += 719468;
		long era = Math.floorDiv(z, 146097);
		long doe = z - era * 146097;
		long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
		long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
		long mp = (5 * doy + 2) / 153;
		int d = (int) (doy - (153 * mp + 2) / 5 + 1);
		int m = (int) (mp < 10 ? mp + 3 : mp - 9);
		int y = (int) (yoe + era * 400 + (m <= 2 ? 1 : 0));
		return new int[] { y, m - 1, d };
	}

	/** Lunar year, month (negative: leap) and day of a solar day number; clamped to the table. */
	static int[] solarToLunar(long dayNumber) {
		long offset = dayNumber - BASE_DAY;
		if (offset < 0) {
			return new int[] { MIN_YEAR, 1, 1 };
		}
		if (offset >= YEAR_STARTS[MAX_YEAR - MIN_YEAR + 1]) {
			return new int[] { MAX_YEAR, 12, monthDays(MAX_YEAR, 12) };
		}
		int year = Math.min(MAX_YEAR, MIN_YEAR + (int) (offset / 366));
		while (YEAR_STARTS[year - MIN_YEAR] > offset) {
			year--;
		}
		while (YEAR_STARTS[year - MIN_YEAR + 1] <= offset) {
			year++;
		}
		offset -= YEAR_STARTS[year - MIN_YEAR];
		int leap = info(year) & 0xf;
		for (int m = 1; m <= 12; m++) {
			int days = monthDays(year, m);
			if (offset < days) {
				return new int[] { year, m, (int) offset + 1 };
			}
			offset -= days;
			if (m == leap) {
				days = leapMonthDays(year);
				if (offset < days) {
					return new int[] { year, -m, (int) offset + 1 };
				}
				offset -= days;
			}
		}
		return new int[] { year, 12, monthDays(year, 12) };
	}

	/**
	 * Solar year, 0-based month and day of a lunar date. A leap month the year lacks is taken as
	 * the ordinary month, and a day past the month's end as its last day.
	 */
	public static int[] lunarToSolar(int year, int month, int day) {
		year = clampYear(year);
		int leap = info(year) & 0xf;
		if (month < 0 && -month != leap) {
			month = -month;
		}
		int m = Math.abs(month);
		if (m < 1) {
			m = 1;
		} else if (m > 12) {
			m = 12;
		}
		long offset = YEAR_STARTS[year - MIN_YEAR];
		for (int i = 1; i < m; i++) {
			offset += monthDays(year, i);
			if (i == leap) {
				offset += leapMonthDays(year);
			}
		}
		if (month < 0) {
			offset += monthDays(year, m);
		}
		int max = getMonthDays(year, month < 0 ? -m : m);
		if (day > max) {
			day = max;
		} else if (day < 1) {
			day = 1;
		}
		return fromDayNumber(BASE_DAY + offset + day - 1);
	}
}
