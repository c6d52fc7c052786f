/*
 * Downloads the splash configuration through the base class into a file, then reads that file as a
 * JSON array of splash entries. Only entries whose mode is 0 and that parse fully become
 * SplashItem objects. Request parameters come from buildParams, which getParams hands to the base
 * class. loadSplashes reads whatever file download last wrote.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.common.AppCounter;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.ChannelInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashConfigLoader extends SplashDownloader {
	/**
	 * This one instance parses every start_time and end_time. No locale or time zone is given, so
	 * the device defaults apply.
	 */
	private SimpleDateFormat dateFormat;

	public SplashConfigLoader(String url, File file) {
		super(url, file);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Returns null for a null object, or when a required field is missing or a date does not match
	 * the pattern. A missing doc becomes an empty string.
	 */
	private SplashItem parseSplash(JSONObject object) {
		SplashItem item = null;

		if (object != null) {
			item = new SplashItem();
			try {
				item.name = object.getString("name");
				item.doc = object.optString("doc");
				item.startTime = dateFormat.parse(object.getString("start_time"));
				item.endTime = dateFormat.parse(object.getString("end_time"));
				item.priority = object.getInt("priority");
				JSONArray imageArray = object.getJSONArray("images");
				SplashImage image = null;
				// Entries with another suffix are skipped. If several entries have the suffix
				// splash, the last one wins. With no such entry, image stays null.
				for (int i = 0; i < imageArray.length(); ++i) {
					JSONObject imageObject = imageArray.getJSONObject(i);
					if (imageObject == null) continue;
					String suffix = imageObject.getString("suffix");
					if (suffix.equals("splash")) {
						image = new SplashImage();
						image.suffix = suffix;
						image.format = imageObject.getString("format");
						image.url = imageObject.getString("url");
						image.md5 = imageObject.getString("md5");
					}
				}
				item.image = image;
			} catch (JSONException e) {
				item = null;
			} catch (ParseException e) {
				item = null;
			}
		}

		return item;
	}

	/**
	 * Returns an immutable empty list when the file text is null or the array itself fails to
	 * parse. A JSON error partway through keeps the items gathered before it, because the list is
	 * replaced before the loop starts.
	 */
	private List<SplashItem> parseSplashFile(File f) {
		List<SplashItem> list = Collections.emptyList();

		final String value = FileUtils.readText(f.getPath());
		if (value != null) {
			try {
				JSONArray root = new JSONArray(value);
				list = new ArrayList<SplashItem>(root.length());
				for (int i = 0; i < root.length(); ++i) {
					JSONObject object = root.getJSONObject(i);
					if (object == null) continue;
					// A missing mode throws and ends the loop. Any nonzero mode just skips the
					// entry.
					int mode = object.getInt("mode");
					if (mode != 0) continue;
					SplashItem item = parseSplash(object);
					if (item != null) {
						list.add(item);
					}
				}
			} catch (JSONException e) {
				Log.e("SplashConfig", "Error when parsing splash config");
			}
		}

		return list;
	}

	/**
	 * platform and apiVersion are fixed at "0" and user_id is empty. resolution joins the two
	 * values from getResolution with an x, so {720, 1280} gives "720x1280".
	 */
	public static Map<String, String> buildParams(Context ctxt) {
		final Map<String, String> params = new HashMap<String, String>();

		params.put("sid", ChannelInfo.getSid(ctxt));
		params.put("platform", "0");
		params.put("pm", AppInfo.getPackageName());
		params.put("appVersion", AppInfo.getAppVersion(ctxt));
		params.put("channel", ChannelInfo.getChannel(ctxt));
		params.put("uuid", DeviceIds.getUniqueId(ctxt));
		params.put("region", Locale.getDefault().getCountry());
		params.put("user_id", "");
		int[] size = AppCounter.getResolution(ctxt);
		params.put("resolution", String.valueOf(size[0]) + "x" + String.valueOf(size[1]));
		params.put("apiVersion", "0");

		return params;
	}

	@Override
	public final Map<String, String> getParams(Context ctxt) {
		return buildParams(ctxt);
	}

	public final List<SplashItem> loadSplashes() {
		return parseSplashFile(getFile());
	}

	/**
	 * Plain data holder filled by parseSplash. image may be null.
	 */
	public static final class SplashItem {
		public String name;
		public String doc;
		public Date startTime;
		public Date endTime;
		public int priority;
		public SplashImage image;
	}

	/**
	 * The update service downloads url and stores md5 as the expected hash.
	 */
	public static final class SplashImage {
		public String suffix;
		public String format;
		public String url;
		public String md5;
	}

}
