package com.torvonix.android.calendartable.exception;

/**
 * A month the calendar table could not load. Type 0: past the last supported month, type 1:
 * before the first one.
 */
public class CalendarException extends Exception {
	public static final int TOO_LATE = 0;
	public static final int TOO_EARLY = 1;

	private final int type;

	public CalendarException(int type) {
		super(type == TOO_LATE ? "date after the supported range" : "date before the supported range");
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}
