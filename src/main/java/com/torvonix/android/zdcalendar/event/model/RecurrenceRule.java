package com.torvonix.android.zdcalendar.event.model;

import java.util.HashSet;
import java.util.Set;

/**
 * An RFC 5545 RRULE. Week days are Calendar weekdays (1 = Sunday .. 7 = Saturday), each with an
 * index in weekIndexes (0 = every such day, n = the n-th, -1 = the last). months are zero-based
 * as in Calendar and Time; the rule text carries them one-based. A list part that is absent is
 * null.
 */
public class RecurrenceRule {

	private static final String[] FREQUENCIES = {"SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY",
			"MONTHLY", "YEARLY"};
	private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

	public String frequency;
	public int interval = 1;
	public String until; // UNTIL value as written, e.g. 20151231T235959Z
	public int count;
	public String weekStart;
	public int[] weekDays;
	public int[] weekIndexes;
	public int[] monthDays;
	public int[] byYearDay;
	public int[] byWeekNo;
	public int[] months;
	public int[] byHour;
	public int[] byMinute;
	public int[] bySecond;
	public int[] bySetPos;

	public static class RecurrenceParseException extends Exception {
		public RecurrenceParseException(String message) {
			super(message);
		}
	}

	/**
	 * Parses "FREQ=WEEKLY;BYDAY=MO,WE" (an "RRULE:" prefix is allowed). A rule without a known
	 * FREQ, with an unknown or repeated part, with both UNTIL and COUNT or with a value out of
	 * range is refused.
	 */
	public static RecurrenceRule parse(String text) throws RecurrenceParseException {
		if (text == null) {
			throw new RecurrenceParseException("null rule");
		}
		String body = text.trim();
		if (body.regionMatches(true, 0, "RRULE:", 0, 6)) {
			body = body.substring(6);
		}
		RecurrenceRule rule = new RecurrenceRule();
		Set<String> seen = new HashSet<String>();
		for (String part : body.split(";")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			if (eq <= 0) {
				throw new RecurrenceParseException("bad part: " + part);
			}
			String key = part.substring(0, eq).toUpperCase();
			String value = part.substring(eq + 1);
			if (!seen.add(key)) {
				throw new RecurrenceParseException("repeated part: " + key);
			}
			if (key.equals("FREQ")) {
				rule.frequency = value.toUpperCase();
				if (indexOf(FREQUENCIES, rule.frequency) < 0) {
					throw new RecurrenceParseException("bad FREQ: " + value);
				}
			} else if (key.equals("UNTIL")) {
				rule.until = value;
			} else if (key.equals("COUNT")) {
				rule.count = parseInt(value, 1, Integer.MAX_VALUE);
			} else if (key.equals("INTERVAL")) {
				rule.interval = parseInt(value, 1, Integer.MAX_VALUE);
			} else if (key.equals("WKST")) {
				rule.weekStart = value.toUpperCase();
				dayOf(rule.weekStart);
			} else if (key.equals("BYDAY")) {
				String[] items = value.split(",");
				rule.weekDays = new int[items.length];
				rule.weekIndexes = new int[items.length];
				for (int i = 0; i < items.length; i++) {
					String item = items[i].trim().toUpperCase();
					if (item.length() < 2) {
						throw new RecurrenceParseException("bad BYDAY: " + value);
					}
					rule.weekDays[i] = dayOf(item.substring(item.length() - 2));
					String num = item.substring(0, item.length() - 2);
					if (num.length() > 0) {
						rule.weekIndexes[i] = parseInt(num.startsWith("+") ? num.substring(1) : num, -53, 53);
						if (rule.weekIndexes[i] == 0) {
							throw new RecurrenceParseException("bad BYDAY: " + value);
						}
					}
				}
			} else if (key.equals("BYMONTHDAY")) {
				rule.monthDays = parseList(value, -31, 31);
			} else if (key.equals("BYYEARDAY")) {
				rule.byYearDay = parseList(value, -366, 366);
			} else if (key.equals("BYWEEKNO")) {
				rule.byWeekNo = parseList(value, -53, 53);
			} else if (key.equals("BYMONTH")) {
				rule.months = parseList(value, 1, 12);
				for (int i = 0; i < rule.months.length; i++) {
					rule.months[i]--;
				}
			} else if (key.equals("BYHOUR")) {
				rule.byHour = parseList(value, 0, 23);
			} else if (key.equals("BYMINUTE")) {
				rule.byMinute = parseList(value, 0, 59);
			} else if (key.equals("BYSECOND")) {
				rule.bySecond = parseList(value, 0, 60);
			} else if (key.equals("BYSETPOS")) {
				rule.bySetPos = parseList(value, -366, 366);
			} else if (!key.startsWith("X-")) {
				throw new RecurrenceParseException("unknown part: " + key);
			}
		}
		if (rule.frequency == null) {
			throw new RecurrenceParseException("no FREQ: " + text);
		}
		if (rule.until != null && rule.count > 0) {
			throw new RecurrenceParseException("both UNTIL and COUNT: " + text);
		}
		return rule;
	}

	/**
	 * The rule text, parts in a fixed order; INTERVAL is left out when it is 1.
	 */
	public String toRuleString() throws RecurrenceParseException {
		if (frequency == null || indexOf(FREQUENCIES, frequency) < 0) {
			throw new RecurrenceParseException("bad FREQ: " + frequency);
		}
		if (interval < 1) {
			throw new RecurrenceParseException("bad INTERVAL: " + interval);
		}
		if (weekDays != null) {
			for (int i = 0; i < weekDays.length; i++) {
				if (weekDays[i] < 1 || weekDays[i] > 7) {
					throw new RecurrenceParseException("bad week day: " + weekDays[i]);
				}
			}
			if (weekIndexes != null && weekIndexes.length != weekDays.length) {
				throw new RecurrenceParseException("week indexes do not match week days");
			}
		}
		return build();
	}

	@Override
	public String toString() {
		return build();
	}

	private String build() {
		StringBuilder sb = new StringBuilder("FREQ=").append(frequency);
		if (until != null) {
			sb.append(";UNTIL=").append(until);
		}
		if (count > 0) {
			sb.append(";COUNT=").append(count);
		}
		if (interval != 1) {
			sb.append(";INTERVAL=").append(interval);
		}
		if (weekStart != null) {
			sb.append(";WKST=").append(weekStart);
		}
		appendList(sb, "BYSECOND", bySecond, 0);
		appendList(sb, "BYMINUTE", byMinute, 0);
		appendList(sb, "BYHOUR", byHour, 0);
		if (weekDays != null) {
			sb.append(";BYDAY=");
			for (int i = 0; i < weekDays.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				int index = weekIndexes == null ? 0 : weekIndexes[i];
				if (index != 0) {
					sb.append(index);
				}
				sb.append(weekDays[i] >= 1 && weekDays[i] <= 7 ? DAYS[weekDays[i] - 1] : "?");
			}
		}
		appendList(sb, "BYMONTHDAY", monthDays, 0);
		appendList(sb, "BYYEARDAY", byYearDay, 0);
		appendList(sb, "BYWEEKNO", byWeekNo, 0);
		appendList(sb, "BYMONTH", months, 1);
		appendList(sb, "BYSETPOS", bySetPos, 0);
		return sb.toString();
	}

	private static void appendList(StringBuilder sb, String name, int[] values, int offset) {
		if (values == null) {
			return;
		}
		sb.append(';').append(name).append('=');
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i] + offset);
		}
	}

	private static int dayOf(String day) throws RecurrenceParseException {
		int i = indexOf(DAYS, day);
		if (i < 0) {
			throw new RecurrenceParseException("bad week day: " + day);
		}
		return i + 1;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static int parseInt(String value, int min, int max) throws RecurrenceParseException {
		int n;
		try {
			n = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new RecurrenceParseException("bad number: " + value);
		}
		if (n < min || n > max) {
			throw new RecurrenceParseException("out of range: " + value);
		}
		return n;
	}

	private static int[] parseList(String value, int min, int max) throws RecurrenceParseException {
		String[] items = value.split(",");
		int[] result = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			result[i] = parseInt(item.startsWith("+") ? item.substring(1) : item, min, max);
			if (result[i] == 0 && min < 0) {
				throw new RecurrenceParseException("zero in list: " + value);
			}
		}
		return result;
	}
}
