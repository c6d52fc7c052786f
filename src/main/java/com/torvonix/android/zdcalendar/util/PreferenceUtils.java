package com.torvonix.android.zdcalendar.util;

import android.content.SharedPreferences;

public final class PreferenceUtils {
	/**
	 * Adds a comma only when the builder is non-empty, so a builder that already holds text
	 * continues that list. An empty array leaves the builder unchanged, and values containing
	 * commas cannot be split apart again.
	 */
	private static void joinInto(StringBuilder builder, String[] values) {
		for (String value : values) {
			if (builder.length() == 0) {
				builder.append(value);
			} else {
				builder.append(",").append(value);
			}
		}
	}

	public static boolean saveStringArray(SharedPreferences preferences,
	                                      String key,
	                                      String[] values) {
		StringBuilder builder = new StringBuilder();
		joinInto(builder, values);
		// commit() writes synchronously and returns whether the write succeeded.
		return preferences.edit().putString(key, builder.toString()).commit();
	}
}
