/*
 * Produces a one-line display description of a clock and chooses the format by the clock's type
 * code. Types 1 and 2 use getDateParts, which gives a date text and an optional positive year
 * difference that goes into an age or anniversary format. Types 7 and 8 defer to ClockTimeUtils,
 * and types 28, 101 and 14 reshape the alarm logic summary. Types 23 and 16 format loop values,
 * and every other type delegates to the RepeatRule found for the clock's loop type. Any exception
 * is logged, and the method returns whatever description had been set, normally null.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.d.repeat.RepeatRule;
import com.torvonix.android.zdclock.d.repeat.RepeatRuleFactory;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;

public final class ClockTextFormatter {

	/**
	 * 获取响铃至和具体时间显示
	 * 
	 * @param clock
	 */
	public static String getDescription(Clock clock, Context context) {
		return buildDescription(clock, context);
	}

	/**
	 * A null clock returns null. Otherwise descriptionStr stays null unless a branch assigns it
	 * before any exception.
	 */
	private static String buildDescription(Clock clock, Context context) {
		if (clock == null) {
			return null;
		}

		int clockType = clock.getClockType();

		String descriptionStr = null;

		try {
			switch (clockType) {
			case 1:
			{
				if (clock == null) {
					return "";
				}

				String[] datePartStrs = getDateParts(clock, context);

				StringBuilder sb = new StringBuilder();

				// For a non-null clock, getDateParts always fills index 0. Index 1 is set only
				// when the year difference is positive, so dates without one show no age text.
				sb.append(datePartStrs[0]);
				if (datePartStrs[1] != null) {
					sb.append(" ").append(context.getString(AppConstants.StringRes.ageFormat, datePartStrs[1]));
				}

				descriptionStr = sb.toString();

				break;
			}

			case 2:
				if (clock != null) {
					String[] datePartStrs = getDateParts(clock, context);

					StringBuilder sb = new StringBuilder();
					sb.append(datePartStrs[0]);
					if (datePartStrs[1] != null) {
						sb.append(" ").append(context.getString(AppConstants.StringRes.anniversaryFormat, datePartStrs[1]));
					}

					descriptionStr = sb.toString();
				}

				break;

			case 7:
			case 8:
				descriptionStr = ClockTimeUtils.formatClockTime(context, clock);

				break;
			case 28:
			case 101:
			case 14:
			{
				String timeText = "";
				// A clock whose end time has already passed shows the expired text instead of the
				// alarm logic summary.
				if (clock.getEndTime() < System.currentTimeMillis()) {
					timeText = context.getString(AppConstants.StringRes.expired);
				} else {
					timeText = LogicFactory.getAlarmLogic(context).getSummary(clock);
				}

				// parts.length - 1 counts the colons in the text. For example, a summary "Mon
				// 08:30" splits into "Mon 08" and "30", which keeps the prefix "Mon " and a count
				// of 1.
				String[] parts = timeText.split(":");
				if (parts == null) {
					descriptionStr = "";
				} else {
					StringBuffer sb = new StringBuffer();
					// Drops the last two characters of the text before the first colon. A first
					// segment shorter than two characters throws, and the catch below logs it.
					String prefix = parts[0].substring(0, parts[0].length() - 2);
					sb.append(prefix);
					// A prefix containing the today label uses the today variant of the count
					// format; any other prefix uses the plain one.
					if (prefix.contains(context.getResources().getString(AppConstants.StringRes.todayLabel))) {
						prefix.trim();
						sb.append(context.getResources().getString(AppConstants.StringRes.todayMoreFormat, parts.length - 1));
					} else {
						sb.append(context.getResources().getString(AppConstants.StringRes.moreFormat, parts.length - 1));
					}
					descriptionStr = sb.toString();
				}
			}
				break;

			case 23: {
				int count = clock.getLoopGap();
				StringBuilder sb = new StringBuilder();
				// A gap of 1 passes an empty string, so the interval text carries no number. Any
				// other gap is inserted as the count.
				if (count == 1) {
					sb.append(context.getString(AppConstants.StringRes.intervalFormat, ""));
				} else {
					sb.append(context.getString(AppConstants.StringRes.intervalFormat, count));
				}

				sb.append(" ").append(DateFormat.format("kk:mm", clock.getAlarmTime()));
				descriptionStr = sb.toString();
				break;
			}

			case 16: {
				// Inserts the loop gap and the number of loop times into the progress format.
				descriptionStr = context.getString(AppConstants.StringRes.progressFormat, clock.getLoopGap(),
						clock.getLoopTimes().size());
				break;

			}
			default: {
				if (clock == null) {
					return "";
				}

				// The rule is looked up by loop type, not clock type. An unknown loop type yields
				// an empty description rather than null.
				RepeatRule rule = RepeatRuleFactory.findRule(clock.getLoopType());

				if (rule == null) {
					descriptionStr = "";
				} else {
					descriptionStr = rule.describe(context, clock);
				}
			}
			}
		} catch (Exception ex) {
			// The exception is only logged and not rethrown, so callers must accept a null result.
			Log.e("ZDClock", ex.toString());
		}

		return descriptionStr;
	}

	/**
	 * Returns the date text and the year difference as a string. The lunar path parses the stored
	 * lunar date and compares it with the lunar year of the reference time. The solar path
	 * compares the alarm time's year with the reference time's year.
	 */
	private static String[] getDateParts(Clock clock, Context ctx) {
		if (clock == null) {
			return null;
		}

		String[] ret = new String[2];

		String dateStr = clock.getLunar();
		int clockYear;
		String dateText;
		int currYear;
		if (StringUtils.isNotEmpty(dateStr)) {
			int[] dateParts = DateUtils.parseDateParts(dateStr);
			currYear = dateParts[0];
			dateText = DateUtils.toDateString(dateParts[0], dateParts[1], dateParts[2]);
			clockYear = DateUtils.getLunarYear(clock.getReferenceTime());
			ret[0] = dateText;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(clock.getAlarmTime());

			int calendarYear = TimeUtils.getYear(clock.getReferenceTime());
			clockYear = calendarYear;
			currYear = calendar.get(Calendar.YEAR);
			// 1000 年表示未设置年份
			String yearDesc = (currYear == 1000) ? ctx.getString(AppConstants.StringRes.dateFormatNoYear) : ctx.getString(AppConstants.StringRes.dateFormatWithYear);
			String ddStr = TimeUtils.format(clock.getAlarmTime(), yearDesc);
			dateText = ddStr;

			ret[0] = dateText;
		}

		if (currYear != 1000) {
			// For example, an alarm year of 1990 and a reference year of 2024 give "34". An equal
			// or earlier reference year leaves index 1 null.
			long diff = clockYear - currYear;
			if (diff > 0) {
				ret[1] = String.valueOf(diff);
			}
		}

		return ret;
	}
}
