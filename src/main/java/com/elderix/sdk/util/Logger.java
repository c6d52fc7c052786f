package com.elderix.sdk.util;

import android.util.Log;

import com.elderix.sdk.config.AdConfigUrls;

public final class Logger {
	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * An enumeration for the log level.
	 * <ul>
	 * <li>{@link #V} Verbose</li>
	 * <li>{@link #D} Debug</li>
	 * <li>{@link #I} Information</li>
	 * <li>{@link #W} Warning</li>
	 * <li>{@link #E} Error</li>
	 * </ul>
	 */
	public enum LogLevel {
		/**
		 * Priorities rise from V(1) to E(5); a call prints only when the current level's priority
		 * is at or below the priority of the call's level.
		 */
		V(1), D(2), I(3), W(4), E(5);

		private int priority;

		LogLevel(int priority) {
			this.priority = priority;
		}

		final int getPriority() {
			return priority;
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private static LogLevel level = LogLevel.V;
	/**
	 * Every Log call uses this tag, and setTag replaces it for all later calls.
	 */
	public static String tag = "<tag unset>";

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private static final class CallerInfo {

		String className;
		String methodName;
		int lineNumber;

		CallerInfo(StackTraceElement element) {
			String className = element.getClassName();
			// This strips the package, so "a.b.Foo" becomes "Foo"; a nested class keeps its "$",
			// as in "Foo$Bar".
			int lastDot = className.lastIndexOf(".");
			if (lastDot != -1) {
				className = className.substring(lastDot + 1);
			}

			this.className = className;
			methodName = element.getMethodName();
			lineNumber = element.getLineNumber();
		}
	}

	/**
	 * Setup the log tag.
	 * 
	 * @param tag
	 *            the default prefix log tag
	 */
	public static void setTag(String tag) {
		Logger.tag = tag;
	}

	/**
	 * Print the log in debug level.
	 * 
	 * @param msg
	 *            log message format string
	 * @param args
	 *            the arguments passed to {@link String#format(String, Object...)}
	 */
	public static void d(String msg, Object... args) {
		// Nothing is printed unless AdConfigUrls.developMode is true, whatever the level.
		if (AdConfigUrls.developMode && level.getPriority() <= LogLevel.D.getPriority()) {
			final String log = buildMessage(msg, args);
			Log.d(tag, log);
		}
	}

	/**
	 * Print the log in error level.
	 * 
	 * @param throwable
	 *            Exception
	 */
	public static void e(Throwable throwable) {
		if (AdConfigUrls.developMode && level.getPriority() <= LogLevel.E.getPriority()) {
			// The throwable text is passed as an argument, not as the format, so a '%' in it
			// cannot break String.format.
			final String msg = buildMessage("%s", throwable.toString());
			Log.e(tag, msg, throwable);
		}
	}

	/**
	 * Print the log in warning level.
	 * 
	 * @param msg
	 *            log message format string
	 * @param args
	 *            the arguments passed to {@link String#format(String, Object...)}
	 */
	public static void w(String msg, Object... args) {
		if (AdConfigUrls.developMode && level.getPriority() <= LogLevel.W.getPriority()) {
			final String log = buildMessage(msg, args);
			Log.w(tag, log);
		}
	}

	// ===========================================================
	// Private Methods
	// ===========================================================

	/*
	 * Fill log messages with format.
	 */
	private static final String buildMessage(String msg, Object... args) {
		// The message is formatted only when arguments are given, so a message with '%' and no
		// arguments prints as is.
		if (args != null && args.length > 0) {
			msg = String.format(msg, args);
		}

		final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Index 5 is taken to be the frame of the code that called d, w or e. Another method
		// between them shifts which frame is reported. With fewer than 6 frames, the last one is
		// used.
		final int index = trace.length >= 6 ? 5 : trace.length - 1;

		final CallerInfo ci = new CallerInfo(trace[index]);
		msg = ci.className + "." + ci.methodName + "@" + ci.lineNumber + ": " + msg;

		return msg;
	}
}
