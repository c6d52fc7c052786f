/*
 * Fetches remote parameters for the current locale and serves a stored card jump from them.
 * refresh sends a GET carrying the common request parameters plus the locale's last-modified time.
 * OnlineParamsListener then writes the reply into AppPreferences under that locale.
 * getCardJumpInfo later parses the stored almanac jump JSON. One instance is kept per process.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdclock.logic.Refreshable;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.request.RequestUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineParams implements Refreshable {

	private Context context;
	/**
	 * Package-visible so OnlineParamsListener can save results into it.
	 */
	AppPreferences store;

	private static OnlineParams instance;

	private com.android.volley.RequestQueue requestQueue;

	private OnlineParams(Context context) {
		this.context = context;
		store = AppPreferences.getInstance(context.getApplicationContext());
	}

	public static OnlineParams getInstance(final Context context) {
		if (instance == null) {
			instance = new OnlineParams(context);
		}
		return instance;
	}

	@Override
	public final void refresh() {
		DisplayInfo.getInstance();
		String language = DisplayInfo.fetchLocale();
		long lastModifiedTime = store.getOnlineParamsLastModifiedTime(language);
		Map<String, String> params = RequestUtils.buildCommonParams(context);
		// This time comes from the last successful reply for the same locale, saved by
		// OnlineParamsListener.
		params.put("last_modified", String.valueOf(lastModifiedTime));
		String url = "https://config.vendor.example/params/3008";
		android.net.Uri.Builder query = android.net.Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			query.appendQueryParameter(param.getKey(), param.getValue());
		}
		OnlineParamsListener listener = new OnlineParamsListener(this, language);
		// The Volley queue is created on the first refresh and reused afterwards.
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
		}
		// One listener object handles both success and error; the null body makes this a plain
		// GET.
		requestQueue.add(new com.android.volley.toolbox.JsonObjectRequest(
				com.android.volley.Request.Method.GET, query.build().toString(), (JSONObject) null, listener, listener));
	}

	public final CardJumpInfo getCardJumpInfo() {
		DisplayInfo.getInstance();
		String language = DisplayInfo.fetchLocale();
		// Returns null when nothing is stored for the locale or the stored text is not valid JSON.
		String jsonString = store.getAlmanacJump(language);

		if (!TextUtils.isEmpty(jsonString)) {
			try {
				return CardJumpInfo.fromJson(new JSONObject(jsonString));
			} catch (JSONException e) {
				Log.e("ZDCal:D:OnlineParamsLogic", e.toString());
			}
		}

		return null;
	}
}
