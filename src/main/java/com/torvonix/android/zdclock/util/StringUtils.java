/*
 * Provides the base parameters for server requests, a phone call state check, and emptiness and
 * equality tests that accept null, used across the package.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StringUtils {

	/**
	 * channel and sid are stored as given, and platform is fixed to "0". language is the default
	 * locale's string form, such as en_US.
	 */
	public static Map<String, String> buildBaseParams(Context context, String channel, String sid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pm", AppInfo.getPhoneModel());
		params.put("uuid", DeviceIds.getUniqueId(context));
		params.put("app_ver", AppInfo.getVersionName(context));
		params.put("channel", channel);
		params.put("platform", "0");
		params.put("sid", sid);
		params.put("sys", AppInfo.getSystemVersion());
		params.put("language", Locale.getDefault().toString());

		return params;
	}

	public static boolean isInCall(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telManager.getCallState();

		// Ringing and off-hook both count as being in a call; only the idle state returns false.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			return false;
		}

		return true;
	}

	public static boolean isNotEmpty(String str) {
		if (str == null || str.equals("")) {
			return false;
		}

		return true;
	}

	/**
	 * A null first argument equals null or "". A non-null first argument uses equals, so
	 * isEqual(null, "") is true but isEqual("", null) is false.
	 */
	public static boolean isEqual(String str1, String str2) {
		if (str1 == null) {
			return !isNotEmpty(str2);
		}

		return str1.equals(str2);
	}

	public static boolean isNotEmpty(List list) {
		return list != null && list.size() > 0;
	}
}
