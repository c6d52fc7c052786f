package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdcalendar.R;

/**
 * Resource ids used by the alarm core.
 */
public final class AppConstants {
    public static final class StringRes {
        public static final int DEFAULT_LOCATION = R.string.zdc_default_location;
        public static final int DEFAULT_STRIKE_NAME = R.string.zdc_default_strike_name;
        public static final int DEFAULT_VALUE = R.string.zdc_default_value;
        public static final int DEFAULT_VALUE_PREF_KEY = R.string.zdc_default_value_pref_key;
        public static final int EVERY_MONTH_DAY_FORMAT = R.string.zdc_every_month_day_format;
        public static final int FALLBACK_VALUE = R.string.zdc_fallback_value;
        public static final int LUNAR_MONTHS_DAY_FORMAT = R.string.zdc_lunar_months_day_format;
        public static final int MONTHS_DAY_FORMAT = R.string.zdc_months_day_format;
        public static final int MONTHS_FORMAT = R.string.zdc_months_format;
        public static final int MONTH_DAY_FORMAT = R.string.zdc_month_day_format;
        public static final int RESOURCE_FLAG_CHECKED_KEY = R.string.zdc_resource_flag_checked_key;
        public static final int RESOURCE_FLAG_ENABLED_KEY = R.string.zdc_resource_flag_enabled_key;
        public static final int STRIKE_AUTHOR = R.string.zdc_strike_author;
        public static final int STRIKE_STD_NAME = R.string.zdc_strike_std_name;
        public static final int STRIKE_SWEET_NAME = R.string.zdc_strike_sweet_name;
        public static final int ageFormat = R.string.zdc_age_format;
        public static final int alarmTitle = R.string.zdc_alarm_title;
        public static final int anniversaryFormat = R.string.zdc_anniversary_format;
        public static final int anniversary_years_format = R.string.zdc_anniversary_years_format;
        public static final int calendar_years_format = R.string.zdc_calendar_years_format;
        public static final int clock_title_type_1 = R.string.zdc_clock_title_type_1;
        public static final int clock_title_type_5 = R.string.zdc_clock_title_type_5;
        public static final int clock_title_type_6 = R.string.zdc_clock_title_type_6;
        public static final int count_progress_format = R.string.zdc_count_progress_format;
        public static final int daily_at_times = R.string.zdc_daily_at_times;
        public static final int dateFormatNoYear = R.string.zdc_date_format_no_year;
        public static final int dateFormatWithYear = R.string.zdc_date_format_with_year;
        public static final int date_format_no_year = R.string.zdc_date_format_no_year;
        public static final int date_format_with_year = R.string.zdc_date_format_with_year;
        public static final int date_range = R.string.zdc_date_range;
        public static final int date_time_format_whole_minute = R.string.zdc_date_time_format_whole_minute;
        public static final int date_time_format_with_seconds = R.string.zdc_date_time_format_with_seconds;
        public static final int day_format = R.string.zdc_day_format;
        public static final int day_format_today = R.string.zdc_day_format_today;
        public static final int daysFormat = R.string.zdc_days_format;
        public static final int default_strike_author = R.string.zdc_default_strike_author;
        public static final int default_strike_name = R.string.zdc_default_strike_name;
        public static final int drinkTitle = R.string.zdc_drink_title;
        public static final int everyDay = R.string.zdc_every_day;
        public static final int everyNMonthsFormat = R.string.zdc_every_nmonths_format;
        public static final int everyNMonthsLunarFormat = R.string.zdc_every_nmonths_lunar_format;
        public static final int everyNWeeksFormat = R.string.zdc_every_nweeks_format;
        public static final int every_interval = R.string.zdc_every_interval;
        public static final int every_n_days = R.string.zdc_every_n_days;
        public static final int expired = R.string.zdc_expired;
        public static final int getupTitle = R.string.zdc_getup_title;
        public static final int hoursFormat = R.string.zdc_hours_format;
        public static final int intervalFormat = R.string.zdc_interval_format;
        public static final int minutesFormat = R.string.zdc_minutes_format;
        public static final int monthlyOnDayFormat = R.string.zdc_monthly_on_day_format;
        public static final int moreFormat = R.string.zdc_more_format;
        public static final int noRepeat = R.string.zdc_no_repeat;
        public static final int progressFormat = R.string.zdc_progress_format;
        public static final int repeat_interval_format = R.string.zdc_repeat_interval_format;
        public static final int secondsFormat = R.string.zdc_seconds_format;
        public static final int time_format_today = R.string.zdc_time_format_today;
        public static final int todayLabel = R.string.zdc_today_label;
        public static final int todayMoreFormat = R.string.zdc_today_more_format;
        public static final int weeklyFormat = R.string.zdc_weekly_format;
        public static final int weekly_on = R.string.zdc_weekly_on;
        public static final int workdays = R.string.zdc_workdays;
        public static final int yearsFormat = R.string.zdc_years_format;
        public static final int LABEL_DEFAULT = R.string.zdc_label_default;
        public static final int LABEL_TYPE_1 = R.string.zdc_label_type_1;
        public static final int LABEL_TYPE_10 = R.string.zdc_label_type_10;
        public static final int LABEL_TYPE_1001 = R.string.zdc_label_type_1001;
        public static final int LABEL_TYPE_1002 = R.string.zdc_label_type_1002;
        public static final int LABEL_TYPE_11 = R.string.zdc_label_type_11;
        public static final int LABEL_TYPE_13 = R.string.zdc_label_type_13;
        public static final int LABEL_TYPE_14 = R.string.zdc_label_type_14;
        public static final int LABEL_TYPE_16 = R.string.zdc_label_type_16;
        public static final int LABEL_TYPE_17 = R.string.zdc_label_type_17;
        public static final int LABEL_TYPE_19 = R.string.zdc_label_type_19;
        public static final int LABEL_TYPE_2 = R.string.zdc_label_type_2;
        public static final int LABEL_TYPE_20 = R.string.zdc_label_type_20;
        public static final int LABEL_TYPE_21 = R.string.zdc_label_type_21;
        public static final int LABEL_TYPE_22 = R.string.zdc_label_type_22;
        public static final int LABEL_TYPE_23 = R.string.zdc_label_type_23;
        public static final int LABEL_TYPE_24 = R.string.zdc_label_type_24;
        public static final int LABEL_TYPE_25 = R.string.zdc_label_type_25;
        public static final int LABEL_TYPE_26 = R.string.zdc_label_type_26;
        public static final int LABEL_TYPE_27 = R.string.zdc_label_type_27;
        public static final int LABEL_TYPE_28 = R.string.zdc_label_type_28;
        public static final int LABEL_TYPE_29 = R.string.zdc_label_type_29;
        public static final int LABEL_TYPE_3 = R.string.zdc_label_type_3;
        public static final int LABEL_TYPE_30 = R.string.zdc_label_type_30;
        public static final int LABEL_TYPE_4 = R.string.zdc_label_type_4;
        public static final int LABEL_TYPE_5 = R.string.zdc_label_type_5;
        public static final int LABEL_TYPE_6 = R.string.zdc_label_type_6;
        public static final int LABEL_TYPE_7 = R.string.zdc_label_type_7;
        public static final int LABEL_TYPE_8 = R.string.zdc_label_type_8;
        public static final int LABEL_TYPE_9 = R.string.zdc_label_type_9;
    }

    public static final class ArrayRes {
        public static final int usr_data_type_0 = R.array.zdc_usr_data_type_0;
        public static final int usr_data_type_1 = R.array.zdc_usr_data_type_1;
        public static final int usr_data_type_10 = R.array.zdc_usr_data_type_10;
        public static final int usr_data_type_11 = R.array.zdc_usr_data_type_11;
        public static final int usr_data_type_13 = R.array.zdc_usr_data_type_13;
        public static final int usr_data_type_14 = R.array.zdc_usr_data_type_14;
        public static final int usr_data_type_14_extra = R.array.zdc_usr_data_type_14_extra;
        public static final int usr_data_type_16 = R.array.zdc_usr_data_type_16;
        public static final int usr_data_type_17 = R.array.zdc_usr_data_type_17;
        public static final int usr_data_type_19 = R.array.zdc_usr_data_type_19;
        public static final int usr_data_type_1_extra = R.array.zdc_usr_data_type_1_extra;
        public static final int usr_data_type_2 = R.array.zdc_usr_data_type_2;
        public static final int usr_data_type_20 = R.array.zdc_usr_data_type_20;
        public static final int usr_data_type_21 = R.array.zdc_usr_data_type_21;
        public static final int usr_data_type_23 = R.array.zdc_usr_data_type_23;
        public static final int usr_data_type_26 = R.array.zdc_usr_data_type_26;
        public static final int usr_data_type_27 = R.array.zdc_usr_data_type_27;
        public static final int usr_data_type_28 = R.array.zdc_usr_data_type_28;
        public static final int usr_data_type_29 = R.array.zdc_usr_data_type_29;
        public static final int usr_data_type_3 = R.array.zdc_usr_data_type_3;
        public static final int usr_data_type_4 = R.array.zdc_usr_data_type_4;
        public static final int usr_data_type_5 = R.array.zdc_usr_data_type_5;
        public static final int usr_data_type_6 = R.array.zdc_usr_data_type_6;
        public static final int usr_data_type_6_extra = R.array.zdc_usr_data_type_6_extra;
        public static final int usr_data_type_7 = R.array.zdc_usr_data_type_7;
        public static final int usr_data_type_8 = R.array.zdc_usr_data_type_8;
        public static final int usr_data_type_9 = R.array.zdc_usr_data_type_9;
        public static final int week_ordinals = R.array.zdc_week_ordinals;
    }

    public static final class RawRes {
        /** Text of the default ringtone uri. */
        public static final int defaultAccount = R.raw.zdc_default_ringtone;
    }

    public static final class WhenErrorToPlay {
        /** Tone played when the chosen ringtone cannot be played. */
        public static final int FALLBACK = R.raw.zdc_fallback_tone;
    }
}
