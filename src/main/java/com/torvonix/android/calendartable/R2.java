package com.torvonix.android.calendartable;

/**
 * The calendar table's string arrays under the names its code looks them up by.
 */
public final class R2 {

	private R2() {
	}

	public static final class StringArrayIds {
		public static final int lunarMonthNames = R.array.monthName;
		public static final int lunarDayNames = R.array.lunar;
		public static final int solarTermNames = R.array.solar_terms;
		public static final int SOLAR_TERMS = R.array.solar_terms;
		public static final int zodiacNames = R.array.chinesezodiac;
		public static final int festivalNames = R.array.holiday_names;
		public static final int HOLIDAY_NAMES = R.array.holiday_names;
		public static final int constellationNames = R.array.constellation_name;
		public static final int weekdayNames = R.array.weekday_names_sunday_first;

		private StringArrayIds() {
		}
	}
}
