package com.torvonix.android.zdcalendar.util;

/**
 * 日期的数据结构
 */
public final class DateRecord {
	/**
	 * 日期 yyyy-MM-dd
	 */
	public String date;
}
