/*
 * Parses a JSON ad response string and hands the first ad it finds to a ZdAdCallback, tagged with
 * the fixed position ID 37. Malformed JSON is logged and never reaches the callback.
 */
package com.torvonix.android.zdcalendar.util;

import android.util.Log;

import com.android.volley.a.h;
import com.android.volley.aa;
import com.torvonix.android.zdclock.model.ad.LargeAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ZdAdResponseListener implements h {

	final AdManager2 adManager;
	final int posId;
	final ZdAdCallback callback;

	ZdAdResponseListener(AdManager2 adManager, ZdAdCallback callback) {
		this.adManager = adManager;
		this.posId = 37;
		this.callback = callback;
	}

	@Override
	public final void a(Object response) {
		String content = (String) response;

		try {
			JSONObject root = new JSONObject(content);
			int code;
			// Only a result_code of 200 together with a pos_ads array is read; any other code or a
			// missing key ends silently without a callback.
			if (root.has("result_code")) {
				code = root.getInt("result_code");
				if (code == 200 && root.has("pos_ads")) {
					JSONArray arr = root.getJSONArray("pos_ads");
					// Scans pos_ads in order and stops at the first entry whose ads array is
					// non-empty, so entries [{}, {ads:[]}, {ads:[A,B]}] deliver only A.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						if (obj.has("ads")) {
							JSONArray adsArray = obj.getJSONArray("ads");
							if (adsArray.length() > 0) {
								// 只发送第一个广告
								LargeAd ad = new LargeAd(adsArray.getJSONObject(0).toString(), posId);
								if (callback != null) {
									callback.onZdAdLoaded(ad);
								}
								break;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e("ZDCal:D:ZdAdManager", "requstZdAd failed", e);
		}
	}

	@Override
	public final void a(aa error) {
	}
}
