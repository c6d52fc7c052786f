/*
 * Splits a millisecond duration into a descending list of unit spans and renders each span through
 * a localized format string. The units are 365-day years, days, hours, minutes and seconds.
 * splitDuration takes the largest unit that fits and recurses on the remainder while at least one
 * second is left. formatDuration renders every span but drops a trailing seconds span, and
 * formatDurationLimited renders only the first few spans.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类用于将时间间隔转换成一个或多个时间单位的时间长，例如：
 * 
 * 21 mins, 17 secs
 */
public final class TimeFormatUtils {

	public final static class TimeSpan {

		private long value;

		private int unit;

		TimeSpan(long value, int unit) {
			this.value = value;
			this.unit = unit;
		}

		public final long getValue() {
			return this.value;
		}

		/**
		 * Spans are joined with no separator, so any spacing must come from the format strings.
		 */
		public final String getText(Context context) {
			String ret = null;
			switch (unit) {
			case 1:
				ret = context.getString(AppConstants.StringRes.daysFormat, value);
				break;
			case 2:
				ret = context.getString(AppConstants.StringRes.hoursFormat, value);
				break;
			case 3:
				ret = context.getString(AppConstants.StringRes.minutesFormat, value);
				break;
			case 4:
				ret = context.getString(AppConstants.StringRes.secondsFormat, value);
				break;
			case 0:
				ret = context.getString(AppConstants.StringRes.yearsFormat, value);
			}

			return ret;
		}

		/**
		 * 返回0表示年,1表示天,2表示小时,3表示分钟,4表示秒
		 */
		public final int getUnit() {
			return unit;
		}
	}

	/**
	 * 格式化一个持续的时间段, 格式为：XX mins, YY secs
	 * 
	 * @param context
	 * @param duration
	 *            如果为负数则会自动转换成绝对值进行格式化
	 */
	public static String formatDuration(Context context, long duration) {
		StringBuilder builder = new StringBuilder();

		// negative value is not allowed
		duration = Math.abs(duration);

		List<TimeSpan> splitedDuration = splitDuration(duration);

		// splitDuration always adds at least one span, so this check only guards the index used
		// below.
		if (splitedDuration.isEmpty()) {
			return builder.toString();
		}

		//如果精确到分钟的话, 过滤掉秒
		int size = splitedDuration.size();
		// Only the last span is examined. For 90000 ms the spans are 1 minute and 30 seconds, and
		// the seconds are dropped. A duration under a minute is a single seconds span, so the
		// result is an empty string.
		if (splitedDuration.get(size - 1).getUnit() == 4) {
			splitedDuration.remove(size - 1);
		}
		
		for (TimeSpan span : splitedDuration) {
			builder.append(span.getText(context));
		}
		return builder.toString();
	}

	/**
	 * 格式化一个持续的时间段, 格式为：XX mins, YY secs
	 * 
	 * @param context
	 * @param duration
	 *            如果为负数则会自动转换成绝对值进行格式化
	 * @param maxLength
	 *            最多显示的时间单位个数, 不大于0时不限制
	 */
	public static String formatDurationLimited(Context context, long duration, int maxLength) {
		StringBuilder builder = new StringBuilder();

		// negative value is not allowed
		duration = Math.abs(duration);

		List<TimeSpan> splitedDuration = splitDuration(duration);

		int length = 0;
		for (TimeSpan span : splitedDuration) {
			if (maxLength > 0) {
				// With maxLength 2, a duration of 1 day, 3 hours and 5 minutes renders only the
				// day and the hours.
				if (++length > maxLength) {
					break;
				}
			}
			
			builder.append(span.getText(context));
		}
		return builder.toString();
	}

	/**
	 * 将duration分离成相应的时间单位
	 * 
	 * @param duration
	 */
	public static List<TimeSpan> splitDuration(final long duration) {
		List<TimeSpan> ret = new ArrayList<TimeSpan>();
		int timeUnit = 0;
		long restTime = 0;

		long value = 0;
		// Seconds truncate toward zero, so 59999 ms gives 59 seconds.
		if (duration < 60 * 1000) {
			timeUnit = 4;
			value = duration / 1000;
		} else if (duration < 60 * 60 * 1000) {
			timeUnit = 3;
			value = (int) (duration / (60 * 1000));
			restTime = duration - value * 60 * 1000;
		} else if (duration < 24 * 60 * 60 * 1000) {
			// For example, 3725000 ms gives 1 hour and leaves 125000 ms, which the recursion turns
			// into 2 minutes and 5 seconds.
			timeUnit = 2;
			value = (int) (duration / (60 * 60 * 1000));
			restTime = duration - value * 60 * 60 * 1000;
		} else if (duration < 365 * 24 * 60 * 60 * 1000L) {
			timeUnit = 1;
			value = (int) (duration / (24 * 60 * 60 * 1000));
			restTime = duration - value * 24 * 60 * 60 * 1000;
		} else {
			timeUnit = 0;
			value = (int) (duration / (365 * 24 * 60 * 60 * 1000L));
			restTime = duration - value * 365 * 24 * 60 * 60 * 1000L;
		}

		TimeSpan span = new TimeSpan(value, timeUnit);
		ret.add(span);

		// A remainder under 1000 ms ends the recursion and is dropped, and each deeper level uses
		// a smaller unit.
		if (restTime >= 1000) {
			List<TimeSpan> restTimeSpans = splitDuration(restTime);
			if (!restTimeSpans.isEmpty()) {
				ret.addAll(restTimeSpans);
			}
		}

		return ret;
	}
}
