/*
 * Receives the reply to one OnlineParams refresh. When RequestUtils reports success, it saves
 * last_modified, almanac_jump and xingzuo_jump into preferences under the locale of the request.
 * Failures are only logged.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.zdclock.request.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OnlineParamsListener implements com.android.volley.Response.Listener<JSONObject>,
		com.android.volley.Response.ErrorListener {

	/**
	 * Locale captured when the request was made, so a locale change before the reply still files
	 * the data under the requesting locale.
	 */
	final String key;
	final OnlineParams outer;

	OnlineParamsListener(OnlineParams outer, String language) {
		this.outer = outer;
		this.key = language;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		Log.e("ZDCal:D:OnlineParamsLogic", "updfateOnlineParams failed: " + volleyError);
	}

	@Override
	public final void onResponse(JSONObject object) {
		JSONObject jsonObject = (JSONObject) object;
		if (RequestUtils.isSuccess(jsonObject)) {
			try {
				// Each key is stored only when present, so a partial reply keeps the older values
				// for the rest.
				if(jsonObject.has("last_modified")) {
					long lastModified = Long.parseLong(jsonObject.getString("last_modified"));
					outer.store.setOnlineParamsLastModifiedTime(key, lastModified);
				}

				if (jsonObject.has("almanac_jump")) {
					outer.store.setAlmanacJump(key, jsonObject.getString("almanac_jump"));
				}

				if (jsonObject.has("xingzuo_jump")) {
					outer.store.setXingzuoJump(key, jsonObject.getString("xingzuo_jump"));
				}
			} catch (JSONException e) {
				Log.e("ZDCal:D:OnlineParamsLogic", "updfateOnlineParams failed: " + e);
			}
		}
	}
}
