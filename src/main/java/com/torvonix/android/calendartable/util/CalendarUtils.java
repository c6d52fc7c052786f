/*
 * Static helpers for the calendar views: date formatting, weekday lookup, a reusable toast,
 * in-place array shifting and a hardware-acceleration check. The name arrays are loaded once from
 * string-array resources into static fields. Only getWeekdayName triggers that load, so the arrays
 * stay null until it has run.
 */
package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.torvonix.android.calendartable.R2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class CalendarUtils {

	/**
	 * Filled together by loadStringArrays on first use and shared by all callers afterwards.
	 */
	public static String[] lunarMonthNames;
	public static String[] lunarDayNames;
	public static String[] solarTermNames;
	public static String[] zodiacNames;
	public static String[] festivalNames;
	public static String[] festivalNamesAlt;
	public static String[] weekdayNames;
	public static String[] constellationNames;
	
	private static Toast toast;

	public static String tag = "util";
	public static boolean enabled = false;
	
	public final static String formatDate(final Calendar cal) {
		// A new formatter is built on each call, giving year-month-day joined by hyphens in the
		// default time zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormatter.format(cal.getTime());
	}

	public final static String getWeekdayName(final Calendar cal,final Context ctx) {
		loadStringArrays(ctx);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives indexes 0
		// to 6 into weekdayNames.
		int dayofweek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayofweek < 0) {
			dayofweek = 0;
		}
		return weekdayNames[dayofweek];
	}

	private synchronized static final void loadStringArrays(final Context ctx) {
		// Only lunarMonthNames is tested as the guard; because the method is synchronized,
		// concurrent first callers load the arrays once.
		if (lunarMonthNames == null) {
			lunarMonthNames = ctx.getResources().getStringArray(
					R2.StringArrayIds.lunarMonthNames);
			lunarDayNames = ctx.getResources().getStringArray(R2.StringArrayIds.lunarDayNames);
			solarTermNames = ctx.getResources().getStringArray(R2.StringArrayIds.solarTermNames);
			zodiacNames = ctx.getResources().getStringArray(R2.StringArrayIds.zodiacNames);
			festivalNames = ctx.getResources().getStringArray(
					R2.StringArrayIds.festivalNames);
			constellationNames = ctx.getResources().getStringArray(
					R2.StringArrayIds.constellationNames);
			festivalNamesAlt = ctx.getResources().getStringArray(
					R2.StringArrayIds.lunarDayNames);
			weekdayNames = ctx.getResources().getStringArray(
					R2.StringArrayIds.weekdayNames);
		}
	}

	public static void showToast(Context context, String msg) {
		// For the same context, the existing toast gets the new text instead of a second toast
		// being queued.
		if (toast != null && toast.getView().getContext().equals(context)) {
			toast.setText(msg);
		} else {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	
	
	/**
	 * Shifts in place and leaves vacated slots unchanged, so for length 5 and num 2, elements 0..2
	 * move to 2..4.
	 */
	public static void shiftArray(Object[] array, int num) {
		int length = array.length;
		if (num > 0) {
			System.arraycopy(array, 0, array, num, length - num);
		} else {
			System.arraycopy(array, -num, array, 0, length + num);
		}
	}

    public static boolean isHardwareAccelerated(View view) {
    	// The SDK check runs first so View.isHardwareAccelerated, added in Honeycomb, is never
    	// called on older versions.
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && view.isHardwareAccelerated();
    }

}
