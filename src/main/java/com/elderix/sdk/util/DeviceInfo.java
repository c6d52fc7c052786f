/*
 * Checks that the host app's manifest declares a fixed set of permissions, components and a
 * CRYSTAL_ID meta-data entry, reports the missing ones, and builds a JSON snapshot of device,
 * storage, memory, stored ad state and configuration. checkManifest fills the instance's
 * permissionState map, and getMissingPermissionsMessage reads it, so the message is only
 * meaningful after checkManifest has run. The static lookups fall back to null, 0 or "0.0.0" when
 * a value cannot be read.
 */
package com.elderix.sdk.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.config.SdkEnvironment;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.CounterMap;
import com.elderix.sdk.placement.DeliveryLimit;
import com.elderix.sdk.placement.FreqCapRecord;

public final class DeviceInfo {

	/**
	 * Maps each required manifest entry to whether it was found. Every checkManifest call resets
	 * the keys to false, and getMissingPermissionsMessage reads the result.
	 */
	private Map<String, Boolean> permissionState = new HashMap<String, Boolean>();

	/**
	 * Returns true only when every entry was found, or when the context is null. If a package
	 * lookup throws, CRYSTAL_ID is never set and stays false, so the result is false.
	 */
	public final boolean checkManifest(Context context) {

		if (null != context) {
			// Seeding each key with false means an entry counts as present only if a later lookup
			// marks it true.
			permissionState.put("android.permission.INTERNET", false);
			permissionState.put("android.permission.ACCESS_NETWORK_STATE", false);
			permissionState.put("android.permission.WRITE_EXTERNAL_STORAGE", false);

			permissionState.put("com.intowow.sdk.WebViewActivity", false);
			permissionState.put("com.intowow.sdk.ScheduleReceiver", false);

			permissionState.put("CRYSTAL_ID", false);
			// Three separate getPackageInfo calls are made because each array
			// (requestedPermissions, activities, receivers) is filled only when its own flag is
			// requested.
			final PackageManager manager = context.getPackageManager();
			final String packageName = context.getPackageName();
			try {
				final PackageInfo permission = manager.getPackageInfo(
						packageName, PackageManager.GET_PERMISSIONS);
				if (null != permission) {
					markFound(permissionState, 
							"permission", 
							permission.requestedPermissions);
				}

				final PackageInfo activity = manager.getPackageInfo(
						packageName, PackageManager.GET_ACTIVITIES);
				if (null != activity) {
					markFound(permissionState, 
							"activity", 
							activity.activities);
				}

				final PackageInfo recv = manager.getPackageInfo(
						packageName, PackageManager.GET_RECEIVERS);
				if (null != recv) {
					// Receivers also arrive as ActivityInfo, so markFound's non-permission branch
					// matches both activities and receivers by fully qualified class name.
					markFound(permissionState, 
							"receiver", 
							recv.receivers);
				}
				// CRYSTAL_ID counts as found only when getCrystalId returns a 32-character value.
				permissionState.put("CRYSTAL_ID", null != getCrystalId(context));
			} catch (final Exception e) {
				Logger.e(e);
			}

			boolean manifestOK = true;
			// A single false entry fails the whole check. For example, a manifest lacking only
			// WRITE_EXTERNAL_STORAGE returns false, whatever order the HashMap iterates in.
			for (final String key: permissionState.keySet()) {
				if (false == permissionState.get(key)) {
					manifestOK = false;
					break;
				}
			}

			if (false == manifestOK) {
				return false;
			} else {
				return true;
			}
		} else { // context is null, skip the check
			return true;
		}
	}

	/**
	 * Marks only keys already in the map, so any extra permissions or components the app declares
	 * are ignored. The type "permission" treats objs as a String array, and any other type treats
	 * it as an ActivityInfo array. A null array leaves every key unchanged.
	 */
	private static void markFound(final Map<String, Boolean> permissionState, 
			final String type, 
			final Object objs) {
		if (null != objs) {
			if (type.equals("permission")) {
				for (final String permission: (String[])objs) {
					if (permissionState.containsKey(permission)) {
						permissionState.put(permission, true);
					}
				}
			} else {
				for (final ActivityInfo activity: (ActivityInfo[])objs) {
					if (permissionState.containsKey(activity.name)) {
						permissionState.put(activity.name, true);
					}
				}
			}
		}
	}
	/**
	 * Lists each still-false key, one per line, between separator banners, in HashMap order.
	 * Before checkManifest has run the map is empty, so only the banners come back.
	 */
	public final String getMissingPermissionsMessage() {
		final StringBuilder permissionFeedback = new StringBuilder();
		permissionFeedback.append("\n\n=================\n\n");
		permissionFeedback.append("Please adds these properties in the AndroidManifest.xml as bellow : \n\n");

		for (final String key: permissionState.keySet()) {
			if (false == permissionState.get(key)) {
				permissionFeedback.append(key).append("\n");
			}
		}

		permissionFeedback.append("=================\n\n");

		return permissionFeedback.toString();
	}

	/**
	 * Returns the app's versionName, or "0.0.0" for a null context or an unknown package.
	 */
	public static String getVersionName(final Context context) {
		String version = null;
		try {
			version = (null == context)? "0.0.0" : context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			version = "0.0.0";
		}

		return version;
	}

	/**
	 * Accepts the CRYSTAL_ID meta-data string only if it is exactly 32 characters. A null context,
	 * a missing meta-data bundle or any other failure is caught and gives null.
	 */
	public static String getCrystalId(final Context context) {
		String id;
		try {
			ApplicationInfo ai;
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			id = ai.metaData.getString("CRYSTAL_ID");
			if (StringUtils.isEmpty(id) || id.length() != 32) {
				id = null;
			}
		} catch (final Exception e) {
			id = null;
		}

		return id;
	}

	/**
	 * Returns the SIM operator code only when the SIM state is READY. It returns null for a null
	 * context, any other SIM state, or any exception.
	 */
	public static String getSimOperator(final Context context) {
		String mccMnc = null;

		if (null != context) {
			try {
				final TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
					mccMnc = telephonyManager.getSimOperator();
				}
			} catch (final Exception e) {
				mccMnc = null;
			}
		}

		return mccMnc;
	}

	/**
	 * Returns the app's versionCode, or 0 for a null context or an unknown package.
	 */
	private static int getVersionCode(final Context context) {
		int code = 0;
		if (null != context) {
			try {
				code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (final PackageManager.NameNotFoundException e) {
				code = 0;
			}
		}

		return code;
	}

	/**
	 * The context must be non-null because getCacheDir is called on it directly. Null lists, maps
	 * and config strings become empty arrays or objects rather than errors. A config string that
	 * is not a valid JSON object throws JSONException and aborts the whole build.
	 */
	public static JSONObject buildInfo(final Context context, 
			final String deviceId,
			final String crystalId,
			final SparseArray<String> preferences, 
			final CounterMap counterMap,
			final Map<String, Integer> soltState,
			final String servingCfg,
			final String phCfg,
			final String adVersion,
			final List<DeliveryLimit> adStates,
			final List<FreqCapRecord> adFreqcapStates,
			final List<String> userTags) throws JSONException {

		final JSONObject info = new JSONObject();
		final DeviceInfo2 d2 = DeviceInfo2.getInstance(context);
		info.put("device_id", deviceId);
		info.put("crystal_id", crystalId);
		info.put("ot", 0);

		/*
		 * Display Information
		 */
		info.put("level", DisplayInfo.getLevel());
		info.put("screen_width", DisplayInfo.getScreenWidth());
		info.put("screen_height", DisplayInfo.getScreenHeight());
		info.put("dpi", DisplayInfo.getDpi());

		/*
		 * Storage Information
		 */
		info.put("cr", getSimOperator(context));
		info.put("mf", Build.MANUFACTURER);
		info.put("dm", Build.MODEL);
		info.put("max_external_storage", DeviceInfo2.getTotalSpace(d2.getExternalDir()));
		info.put("available_external_storage", DeviceInfo2.getAvailableExternalSpace());
		info.put("max_internal_storage", DeviceInfo2.getTotalSpace(context.getCacheDir().getAbsolutePath()));
		info.put("available_internal_storage", DeviceInfo2.getAvailableSpace(context.getCacheDir().getAbsolutePath()));
		info.put("asset_storage", DeviceInfo2.getDirectorySize(d2.getAssetDir()));
		info.put("creative_storage", DeviceInfo2.getDirectorySize(d2.getExternalDir()));

		/* 
		 * SDK and APP field
		 */
		info.put("sv", SdkEnvironment.versionCode);
		info.put("av", getVersionCode(context));


		/*
		 * Memory
		 */
		info.put("maximum_heap_size", Runtime.getRuntime().maxMemory());
		info.put("bitmap_cache_size", AdManager2.getInstance(context).getBitmapCache().size());
		info.put("bitmap_maximum_cache_size", AdManager2.getInstance(context).getBitmapCache().maxSize());

		/*
		 * Db Informations
		 */
		
		final JSONArray dbInfo = new JSONArray();
		
		// AdStates
		{
			final JSONObject stateInfos = new JSONObject();
			final JSONArray stateInfo = new JSONArray();
			
			// Each DeliveryLimit's state name is found by using getStartHour() as an index into
			// AdStatusValue.values(). An index outside that enum's range throws
			// ArrayIndexOutOfBoundsException.
			if (null != adStates) {
				for (final DeliveryLimit state : adStates) {
					final JSONObject eachState = new JSONObject();
					eachState.put("adid", state.getPriority());
					eachState.put("last_view", state.getTimeoutMillis());
					eachState.put("state", AdProfile.AdStatusValue.values()[state.getStartHour()].toString());
					stateInfo.put(eachState);
				}
			}
			
			stateInfos.put("adstate", stateInfo);
			dbInfo.put(stateInfos);
		}

		// Freqcap
		{
			final JSONObject freqcapInfos = new JSONObject();
			final JSONArray freqcapInfo = new JSONArray();
			
			if (null != adFreqcapStates) {
				for (final FreqCapRecord state : adFreqcapStates) {
					final JSONObject eachState = new JSONObject();
					eachState.put("adid", state.getAdId());
					eachState.put("slidingWindow", state.getSlidingWindow());
					eachState.put("firstView", state.getFirstView());
					eachState.put("impressions", state.getImpressions());
					freqcapInfo.put(eachState);
				}
			}
			
			freqcapInfos.put("adFreqcapState", freqcapInfo);
			dbInfo.put(freqcapInfos);
		}

		

		/*
		 * Preferences Information
		 */
		{
			final JSONObject preferencesInfos = new JSONObject();
			final JSONArray preferencesInfo = new JSONArray();
			
			if (null != preferences) {
				// The SparseArray is walked by index, with keyAt giving each id and get(id) its
				// value, so preferences come out in ascending id order.
				for (int i = 0; i < preferences.size(); i++) {
					final JSONObject eachPreference = new JSONObject();
					final int id = preferences.keyAt(i);
					eachPreference.put("id", id);
					eachPreference.put("value", preferences.get(id));
					preferencesInfo.put(eachPreference);
				}
			}
			
			preferencesInfos.put("preference", preferencesInfo);
			dbInfo.put(preferencesInfos);
		}

		info.put("db_info", dbInfo);
		/*
		 * External Storage Info
		 */
		final JSONArray storageInfo = new JSONArray();
		// When external storage is not writable, storage_info stays an empty array. listFiles
		// returns null for a missing directory or an I/O error, and only top-level entries are
		// listed.
		if (DeviceInfo2.isExternalStorageWritable()) {
			final File fileList = new File(d2.getExternalDir());

			final File[] files = fileList.listFiles();
			if (fileList.exists() && null != files) {
				for (final File eachFile: files) {
					final JSONObject eachFileInfo = new JSONObject();
					eachFileInfo.put("name", eachFile.getName());
					eachFileInfo.put("size", eachFile.length());
					eachFileInfo.put("updated_time", eachFile.lastModified());
					storageInfo.put(eachFileInfo);
				}
			}
		}
		info.put("storage_info", storageInfo);

		/*
		 * User Tags
		 */
		final JSONArray userTagsInfo = new JSONArray();
		if (null != userTags) {
			for (int i = 0; i < userTags.size(); i++) {
				userTagsInfo.put(userTags.get(i));
			}
		}
		info.put("userTags", userTagsInfo);
		
		/*
		 * Req Info and Place holder
		 */
		final JSONObject reqInfo = new JSONObject();
		// Stored
		if (null != counterMap) {
			reqInfo.put("stored", CounterMap.toJson(counterMap));
		} else {
			reqInfo.put("stored", new JSONObject());
		}
		
		// Pending
		if (null != soltState) {
			final JSONObject pending = new JSONObject();
			for (final String placeHolder : soltState.keySet()) {
				pending.put(placeHolder, soltState.get(placeHolder));
			}
			reqInfo.put("pending", pending);
		} else {
			reqInfo.put("pending", new JSONObject());
		}
		info.put("req_info", reqInfo);
		
		/*
		 * Serving Config
		 */
		final JSONObject json_servingCfg = new JSONObject(((null == servingCfg)? "{}" : servingCfg));
		info.put("serving_cfg", json_servingCfg);
		
		/*
		 * Placement Config
		 */
		final JSONObject json_phCfg = new JSONObject(((null == phCfg)? "{}" : phCfg));
		info.put("ph_cfg", json_phCfg);
		
		/*
		 * Ad List
		 */
		final JSONObject json_adVersion = new JSONObject(((null == adVersion)? "{}" : adVersion));
		info.put("ad_list", json_adVersion);
		
		return info;
	}
}
