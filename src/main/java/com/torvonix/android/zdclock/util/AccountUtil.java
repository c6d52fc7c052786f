/*
 * Builds title and text pairs for three built-in accounts and keeps a map from account keys to
 * their title string resources. Every pair uses a different localized title but the same default
 * text read from one raw resource.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.AppConstants;

import java.util.HashMap;
import java.util.Map;

public final class AccountUtil {

	/**
	 * Filled once in the static block below. Each key is an account identifier and each value is
	 * the string resource id of that account's title.
	 */
	public static final Map<String, Integer> TITLE_IDS = new HashMap<String, Integer>();

	static {
		TITLE_IDS.put("zdclock_alarm", AppConstants.StringRes.alarmTitle);
		TITLE_IDS.put("zdclock_drink", AppConstants.StringRes.drinkTitle);
		TITLE_IDS.put("zdclock_getup", AppConstants.StringRes.getupTitle);
	}

	public static String[] getAlarmAccount(Context context) {
		// Element 0 is the localized title and element 1 is the raw default account text. The
		// drink and wake-up variants differ only in the title resource.
		return new String[] { context.getString(AppConstants.StringRes.alarmTitle),
				ResourceUtils.readRaw(context, AppConstants.RawRes.defaultAccount) };
	}

	public static String getDefaultAccount(Context context) {
		return ResourceUtils.readRaw(context, AppConstants.RawRes.defaultAccount);
	}

	public static String[] getDrinkAccount(Context context) {
		return new String[] { context.getString(AppConstants.StringRes.drinkTitle),
				ResourceUtils.readRaw(context, AppConstants.RawRes.defaultAccount) };
	}

	public static String[] getWakeUpAccount(Context context) {
		return new String[] { context.getString(AppConstants.StringRes.getupTitle),
				ResourceUtils.readRaw(context, AppConstants.RawRes.defaultAccount) };
	}

}
