package com.torvonix.android.zdcalendar.config;

/**
 * Defaults of the event templates.
 */
public final class DefaultTemplateSetting {

	/** A birthday reminds at 9:00 of its day: the offset from midnight, in ms. */
	public static final long BIRTHDAY_DEFAULT_PRETIME = 9 * 3600000L;

	private DefaultTemplateSetting() {
	}
}
