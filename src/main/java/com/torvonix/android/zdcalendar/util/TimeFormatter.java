/*
 * Holds a context, a Formatter bound to the given locale that writes into a StringBuilder of
 * initial capacity 50, and a flags value that setFlags sets to 16.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import java.util.Formatter;
import java.util.Locale;

public final class TimeFormatter {
	private final Context context;
	private final StringBuilder builder;
	private final Formatter formatter;
	private int flags;
	
	public TimeFormatter(Context context, Locale locale){
		this.context = context;
		this.builder = new StringBuilder(50);
		this.formatter = new Formatter(builder, locale);
		
	}

	public void setFlags() {
		this.flags = 16;
	}
}
