/*
 * Produces random eight-character strings and maps null strings to empty.
 */
package com.torvonix.android.zdcalendar.util;

import java.util.Random;

public final class RandomText {
	private final static Random random = new Random();

	public static String randomString() {
		char[] buffer = new char[8];
		int r = buffer.length;
		while (r != 0) {
			// Candidates span codes 32 to 122, and only letters and digits are kept, so the buffer
			// fills from its end with ASCII letters and digits.
			char c = (char) (32 + random.nextInt(91));
			if (!Character.isLetter(c) && !Character.isDigit(c)) {
				continue;
			}

			if (c >= 56320 && c <= 57343) {
				if (r != 1) {
					buffer[--r] = c;
					buffer[--r] = (char) (55296 + random.nextInt(128));
				}
			} else if (c >= 55296 && c <= 56191) {
				if (r != 1) {
					buffer[--r] = (char) (56320 + random.nextInt(128));
					buffer[--r] = c;
				}
			} else if (c >= 56192 && c <= 56319) {
				// private-use high surrogate: pick another character
				continue;
			} else {
				buffer[--r] = c;
			}
		}
		return new String(buffer);
	}

	public static String nullToEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
}
