/*
 * Turns a clock's repeat settings into display text. getRepeatText picks a path by clock type:
 * types 11 and 7 are handled inline, type 16 uses the loop gap, types 101, 28 and 14 go to
 * formatDailyTimes, and every other type goes to formatRepeatRule, which switches on the repeat
 * mode. Weekday lists go through appendWeekDays, which uses one phrase for common sets. The
 * useCN/useCn flag chooses between two string resources. formatTimeOfDay is a separate static
 * helper that cuts the time out of the notice text.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateFormatter;
import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.weather.ClockNoticeInfo;
import com.torvonix.android.zdclock.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 闹钟重复属性文字描述类
 */
public final class RepeatTextFormatter {

	/**
	 * Always the application context, set by getInstance.
	 */
	private Context context;

	/**
	 * Index i of this array picks the i-th name in the day-name arrays used below.
	 */
	public static final long[] WEEK_DAYS = { 1L, 2L, 3L, 4L, 5L, 6L, 7L };

	private RepeatTextFormatter(Context context) {
		this.context = context;
	}

	/**
	 * Each call creates a new formatter bound to the application context.
	 */
	public synchronized static RepeatTextFormatter getInstance(Context context) {
		return new RepeatTextFormatter(context.getApplicationContext());
	}

	/**
	 * 格式化多次时间闹钟文字显示
	 */
	private String formatDailyTimes(Clock clock) {
		List<Long> times = !StringUtils.isNotEmpty((List<Long>) null) ? clock
				.getLoopTimes() : null;
		// Joins the formatted times with ", " between them.
		StringBuilder buffer = new StringBuilder();
		boolean hasPrevious = false;
		if (StringUtils.isNotEmpty(times)) {
			for (Long used : times) {
				if (!hasPrevious) {
					hasPrevious = true;
				} else {
					buffer.append(", ");
				}
				buffer.append(TimeUtils.formatTime(used));
			}
		}
		String timesString = buffer.toString();
		// If each formatted time has exactly one colon, n times give n + 1 parts, so length − 1 is
		// the count, e.g. 08:00, 12:00, 18:00 give 4 parts and a count of 3.
		String[] timeParts = timesString.split(":");
		StringBuffer sb = new StringBuffer();
		if (timeParts != null) {// 每日**次
			sb.append(context.getResources().getString(
					R.string.home_clock_ntimes_daily_num,
					(timeParts.length) - 1));
		}
		String defaultTime = DateFormatter.formatTime(clock.getAlarmTime());
		// Appends the position of the time that matches the alarm time: in English an entry from
		// drink_times_of_one_day for the first eight positions, otherwise how_any_times with i +
		// 1.
		for (int i = 0; times != null && i < times.size(); i++) {
			if (defaultTime.equals(TimeUtils
					.formatTime(times.get(i)))) {
				if (DisplayInfo.isEnglish()) {
					String[] numStr = context.getResources().getStringArray(
							R.array.drink_times_of_one_day);
					if (numStr != null && i < 8) {
						sb.append(", ").append(numStr[i]);
					}
				} else {
					sb.append(" ").append(
							context.getResources()
									.getString(R.string.how_any_times, (i + 1)));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 从提醒信息中截取时间文字
	 */
	public static String formatTimeOfDay(Clock clock, Context context) {
		ClockNoticeInfo info = new ClockNoticeInfo(clock, context);

		long time = clock.getAlarmTime();
		Date date = new Date(time);
		// Acts as the fallback, kept when the notice content has no colon at index 2 or later.
		String timeStr = new SimpleDateFormat("HH:mm:ss").format(date);
		String atMatchTime = info.getContent();
		if (!TextUtils.isEmpty(atMatchTime)) {
			// Takes the text from two characters before the first colon to the end, e.g. "at
			// 07:30" gives "07:30"; with no colon, indexOf returns -1 and the check fails.
			if (atMatchTime.indexOf(":") - 2 >= 0) {
				timeStr = atMatchTime.substring(
						atMatchTime.indexOf(":") - 2, atMatchTime.length());
			}
		} else {
			// Empty notice content gives an empty string, not the formatted alarm time.
			timeStr = "";
		}
		return timeStr;
	}

	private static void appendWeekDays(List<Long> repeatDays,
			StringBuilder result, Resources resources, boolean useCN) {
		// Sorts the caller's list in place.
		Collections.sort(repeatDays);
		// Seven days give the every-day text, five without 1 and 7 the mon_to_fri text, and
		// exactly 1 and 7 the weekend text; any other set lists day names separated by spaces,
		// e.g. [2, 4, 6] gives the names at indexes 1, 3 and 5.
		if (repeatDays.size() == WEEK_DAYS.length) {
			result.append(resources
					.getString(useCN ? R.string.str_everyday_cn
							: R.string.str_everyday));
		} else if (repeatDays.size() == 5 && !repeatDays.contains(1L) && !repeatDays.contains(7L)) {
			result.append(resources
					.getString(useCN ? R.string.mon_to_fri_cn : R.string.mon_to_fri));
		} else if (repeatDays.size() == 2 && repeatDays.contains(1L) && repeatDays.contains(7L)) {
			result.append(resources
					.getString(useCN ? R.string.weekend_day_cn : R.string.weekend_day));
		} else {
			boolean first = true;
			String[] weekDaysName = resources
					.getStringArray(useCN ? R.array.week_of_days_start_by_sunday_for_report
							: R.array.week_of_days_start_by_sunday);
			for (int i = 0; i < WEEK_DAYS.length; i++) {
				if (repeatDays.contains(WEEK_DAYS[i])) {

					if (first) {
						result.append(weekDaysName[i]);
						first = false;
					} else {
						result.append(" ").append(weekDaysName[i]);
					}

				}
			}
		}
	}

	/**
	 * 重复规则文字描述
	 */
	private String formatRepeatRule(Clock clock, boolean useCN) {
		StringBuilder result = new StringBuilder();

		Resources resources = context.getResources();
		
		// A repeat mode not listed here leaves the result empty.
		switch (clock.getRepeatMode()) {
		case 2: // 每周
			appendWeekDays(clock.getLoopTimes(), result, resources, useCN);
			break;

		case 3: // 每天
			result.append(resources
					.getString(useCN ? R.string.str_everyday_cn
							: R.string.str_everyday));
			break;
		case 6: // 单次
			result.append(resources
					.getString(useCN ? R.string.loop_once_for_report_new
							: R.string.single_alarm));
			break;
		case 7: // 隔天
			result.append(resources
					.getString(useCN ? R.string.gap_day_loop_text_in_ri_cn
							: R.string.gap_day_loop_text_in_ri, clock.getLoopGap()));
			break;
		case 10: // 隔月
			result.append(resources
					.getString(useCN ? R.string.gap_month_loop_text_cn
							: R.string.gap_month_loop_text, clock.getLoopGap()));
			break;
		case 1: // 每月
			result.append(resources
					.getString(useCN ? R.string.common_every_month_cn
							: R.string.common_every_month));
			break;
		case 0: // 每年
			result.append(resources
					.getString(useCN ? R.string.common_every_year_cn
							: R.string.common_every_year));
			break;
		case 14: // 隔周
			// The first loop-time entry is the week gap (1 when absent) and the rest are weekdays,
			// e.g. [2, 2, 6] gives a gap of 2 and the names at indexes 1 and 5.
			List<Long> repeat = clock.getLoopTimes();
			long gapWeek = repeat != null && repeat.size() > 0 ? clock.getLoopTimes()
					.get(0) : 1;
			result.append(resources
					.getString(useCN ? R.string.gap_week_loop_text_for_report
							: R.string.gap_week_loop_text, gapWeek));

			boolean firstWeekDay = true;
			String[] weekDaysName = resources
					.getStringArray(useCN ? R.array.week_of_days_start_by_sunday_for_report
							: R.array.week_of_days_start_by_sunday);
			if (repeat == null || repeat.isEmpty()) {
				break;
			}
			// The gap is removed so it is not read as a weekday, then put back at index 0 below so
			// the list ends as it began.
			repeat.remove(0);
			for (int i = 0; i < WEEK_DAYS.length; i++) {
				if (repeat.contains(WEEK_DAYS[i])) {
					if (firstWeekDay) {
						result.append(weekDaysName[i]);
						firstWeekDay = false;
					} else {
						result.append(" ").append(weekDaysName[i]);
					}
				}
			}
			repeat.add(0, gapWeek);
			break;
		case 16: // 隔年
			// The year gap is the first loop-time entry, or 1 when the list is missing or empty.
			List<Long> years = clock.getLoopTimes();
			result.append(resources
					.getString(useCN ? R.string.gap_year_loop_text_for_report
							: R.string.gap_year_loop_text, years != null && years
							.size() > 0 ? clock.getLoopTimes().get(0) : 1));
			break;
		case 20: // 工作日
			result.append(resources
					.getString(useCN ? R.string.work_day_cn : R.string.work_day));
			break;
		}
		return result.toString();
	}

	/**
	 * 获得重复规则描述文字
	 */
	public String getRepeatText(Clock clock, boolean useCn) {
		String text = null;
		// For type 11, only modes 2, 3, 5, 6 and 20 produce text; any other mode gives an empty
		// string.
		if (clock.getClockType() == 11) {
			StringBuilder result = new StringBuilder();

			Resources resources = context.getResources();

			switch (clock.getRepeatMode()) {
			case 2:
				appendWeekDays(clock.getLoopTimes(), result, resources, useCn);
				break;

			case 3:
				result.append(resources
						.getString(useCn ? R.string.common_every_day_cn
								: R.string.common_every_day));
				break;
			case 5:
			case 6: {
				result.append(resources
						.getString(useCn ? R.string.setpage_ring_once_cn_new
								: R.string.setpage_ring_once_new));
				break;
			}
			case 20:
				result.append(resources
						.getString(useCn ? R.string.work_day_cn : R.string.work_day));
				break;
			}
			text = result.toString();
		} else if (clock.getClockType() == 7) {
			StringBuilder builder = new StringBuilder();
			builder.append(context.getResources().getString(
					useCn ? R.string.loop_once_for_report_new
							: R.string.single_alarm));
			builder.append(" ");
			builder.append(ClockTimeUtils.formatClockTime(context,
					clock));
			text = builder.toString();
		} else {
			if (clock.getClockType() == 16) {
				text = context.getString(
						useCn ? R.string.tpl_shifts_loop_text_cn
								: R.string.tpl_shifts_loop_text,
						clock.getLoopGap());
			} else {
				// Types 101, 28 and 14 are described as several times per day through
				// formatDailyTimes.
				if (clock.getClockType() == 101
						|| clock.getClockType() == 28
						|| clock.getClockType() == 14) {
					text = formatDailyTimes(clock);
				} else {

					text = formatRepeatRule(clock, useCn);
				}
			}
		}
		return text;
	}

}
