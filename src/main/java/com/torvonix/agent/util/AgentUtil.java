/*
 * Static helpers that read device and app facts from a Context: whether an su binary sits on the
 * PATH, the numeric app key from manifest metadata, the app version, permission state, network and
 * Wi-Fi state, the Wi-Fi MAC, gravity sensor presence and carrier codes. The network and MAC
 * helpers first call hasPermission and return their default when the permission is missing. Most
 * methods catch exceptions, log them only when AgentConfig.DEBUG is set, and return a default
 * value instead of failing.
 */
package com.torvonix.agent.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public final class AgentUtil {

	/** 根据系统变量 PATH 判断机器是否被root */
	public static int checkRoot() {
		// 首先读取环境变量PATH
		String envPath = System.getenv("PATH");
		String[] paths;

		// 如果没有对应的环境变量，取一些默认值
		if (envPath == null) {
			paths = new String[] { "/sbin", "/system/sbin", "/system/bin",
					"/system/xbin" };
		} else {
			// PATH is split on the platform separator, so "/sbin:/system/bin" yields two
			// directories to probe.
			paths = envPath.split(File.pathSeparator);
		}

		for (String path : paths) {
			final File rootFile = new File(path + File.separatorChar + "su");
			try {
				if (rootFile.isFile()) {
					// Returns 1 at the first directory holding a regular file named su. A result
					// of 0 means none was found or every probe was refused with a
					// SecurityException.
					return 1;
				}
			} catch (SecurityException e) {
				// ignore
			}
		}
		return 0;
	}

	/** 取AndroidManifest.xml设置的appkey */
	public static int getAppKey(Context context) {
		// Stays 0 when the key is absent, not numeric or the lookup throws, so callers cannot tell
		// those cases from a real key of 0.
		int appKey = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			if (appInfo != null) {
				// A manifest without meta-data leaves metaData null; the resulting exception is
				// caught below and the result stays 0.
				String key = appInfo.metaData.getString("ZDA_APPKEY");

				if (key != null) {
					// A non-numeric value throws NumberFormatException, which the catch below
					// absorbs.
					appKey = Integer.parseInt(key);
				} else if (AgentConfig.DEBUG) {
					Log.w("CommonUtil",
							"appkey->Could not read ZDA_APPKEY meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			if (AgentConfig.DEBUG) {
				Log.e("CommonUtil",
						"appkey->Could not read ZDA_APPKEY meta-data from AndroidManifest.xml.",
						e);
				e.printStackTrace();
			}
		}
		return appKey;
	}

	/** 判断是否已经具有某权限 */
	public static boolean hasPermission(Context context, String permission) {
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/** 取应用版本号 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

			// A null or empty versionName becomes the empty string, the same value returned when
			// the lookup fails.
			if (version == null || version.length() <= 0) {
				version = "";
				return version;
			} else {
				return version;
			}
		} catch (Exception e) {
			if (AgentConfig.DEBUG) {
				Log.e("CommonUtil", "AppVersion->get app version fail.", e);
			}
		}
		return version;
	}

	/** 判断是否具有INTRENET 权限、是否已经连上网络 */
	public static boolean isNetworkAvailable(Context context) {
		boolean hasNetwork = false;
		// also check the network connection.
		if (hasPermission(context, "android.permission.INTERNET")) {
			// Check for network connectivity
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
			// The result depends on isAvailable of the active network only. With no active network
			// the method returns false.
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				hasNetwork = true;
			} else if (AgentConfig.DEBUG) {
				Log.w("CommonUtil", "Network error");
			}
		} else {
			if (AgentConfig.DEBUG) {
				Log.w("CommonUtil", "lost----> android.permission.INTERNET");
			}
		}

		return hasNetwork;
	}

	/** 取wifi地址 */
	public static String getMacAddress(Context context) {
		// Empty string when ACCESS_WIFI_STATE is not granted; otherwise whatever WifiInfo reports.
		String mac = "";
		// get mac address.
		if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			mac = info.getMacAddress();
		} else {
			if (AgentConfig.DEBUG) {
				Log.e("CommonUtil", "no wifi permission.");
			}
		}
		return mac;
	}

	/** 判断wifi是否已连接 */
	public static boolean isWifiConnected(Context context) {
		boolean wifiOpen = false;
		if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				NetworkInfo[] ni = cm.getAllNetworkInfo();
				if (null != ni) {
					for (int i = 0; i < ni.length; i++) {
						// Matches the type name "WIFI" case-insensitively and stops at the first
						// connected one. Any other network type leaves the result false.
						if (ni[i].getTypeName().equalsIgnoreCase("WIFI")
								&& ni[i].isConnected()) {
							wifiOpen = true;
							break;
						}
					}
				}
			}
		} else {
			if (AgentConfig.DEBUG) {
				Log.w("CommonUtil",
						"lost--->android.permission.ACCESS_NETWORK_STATE");
			}
		}
		return wifiOpen;
	}

	/** 判断是否有重力感应器 */
	public static boolean hasGravitySensor(Context context) {
		boolean isHave = false;
		try {
			SensorManager sm = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> gravity = sm.getSensorList(Sensor.TYPE_GRAVITY);
			// An empty sensor list and an exception both give false.
			isHave = gravity.size() > 0;
		} catch (Exception e) {
			if (AgentConfig.DEBUG) {
				Log.e("CommonUtil", "Gravity->failed.", e);
			}
		}

		return isHave;
	}

	/** 取cell信息 */
	public static CarrierInfo getCarrierInfo(Context context) {
		// If an exception is thrown before the fields are set, the returned object keeps whatever
		// values CarrierInfo starts with.
		CarrierInfo carrierInfo = new CarrierInfo();
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String network = tm.getNetworkOperator();

			// An empty operator string, or the literal text "null", means no registered network,
			// and all three codes become -1.
			if (network.length() == 0 || network.equals("null")) {
				carrierInfo.mcc = -1;
				carrierInfo.operatorCode = -1;
				carrierInfo.mnc = -1;
			} else {
				// The operator string is the three-digit country code followed by the network
				// code: "31026" gives mcc 310, mnc 26 and operatorCode 31026. A string shorter
				// than three characters throws and is caught, leaving the fields unset.
				int mcc = Integer.parseInt(network.substring(0, 3));
				int mnc = Integer.parseInt(network.substring(3));
				carrierInfo.mcc = mcc;
				carrierInfo.operatorCode = Integer.parseInt(network);
				carrierInfo.mnc = mnc;
			}

		} catch (Exception e) {
			if (AgentConfig.DEBUG) {
				Log.e("CommonUtil",
						"get cell info error.may not register to the network.",
						e);
			}
		}
		return carrierInfo;
	}
}
