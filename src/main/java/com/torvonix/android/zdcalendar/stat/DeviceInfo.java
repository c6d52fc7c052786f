/*
 * Static helpers that return a device identity string and an installed app's version name.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 获取设备信息
 * 
 */
public final class DeviceInfo {
	public static  final String 	DEFAULT_IMEI 	= "000000000000000";

	/**
	 * IMEI与IMSI的结合
	 */
	public static String getDeviceIdentity(Context context) {
		// Joins IMEI and IMSI into a 30-character string; each part is replaced with DEFAULT_IMEI
		// when it is null or not exactly 15 characters long.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = telephonyManager.getDeviceId();
		if (imei == null || imei.length() != 15) {
			imei = DEFAULT_IMEI;
		}

		String imsi = telephonyManager.getSubscriberId();
		if (imsi == null || imsi.length() != 15) {
			imsi = DEFAULT_IMEI;
		}

		return imei + imsi;
	}
	
	/**
	 * 返回应用的版本信息
	 */
	public static String getAppVersion(Context context, String packageName) {
		// Returns null when the package is not installed, as well as when versionName itself is
		// null.
		PackageManager packageManager = context.getPackageManager();
		String ver = null;
		try {
			ver = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ver = null;
		}
		
		return ver;
	}
}
