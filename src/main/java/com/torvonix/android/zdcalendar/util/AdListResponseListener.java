/*
 * Turns the aggregate ad endpoint's JSON reply into a list of CardInfo objects and hands it to an
 * OnLoadListener. AggregateAdLoader.loadAdsById creates one instance per request and registers it
 * as both the success and the error listener of a Volley StringRequest, so every outcome of that
 * request reaches the same callback.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.card.BaseCard.OnLoadListener;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdListResponseListener implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener {
	final AggregateAdLoader loader;
    final OnLoadListener callback;
    
    AdListResponseListener(AggregateAdLoader loader,OnLoadListener callback){
    	this.loader = loader;
    	this.callback = callback;
    }

	@Override
	public final void onResponse(String response) {
		try {
			JSONObject result = new JSONObject(response);
			int result_code = result.optInt("result_code");
			// optString returns an empty string, not null, when "ads" is missing, so the null
			// check passes; new JSONArray("") then throws and the catch reports onLoadFailed.
			String strAds = result.optString("ads");
			// For a code other than 200 neither onLoadSuccess nor onLoadFailed is called; only
			// exceptions and transport errors reach onLoadFailed.
			if (result_code == 200 && strAds != null) {
				JSONArray ads = new JSONArray(strAds);

				List<CardInfo> cardInfos = new ArrayList<CardInfo>();

				for (int i = 0, N = ads.length(); i < N; i++) {
					// Each array element is read as a string and wrapped in a CardInfo with -1 as
					// its second argument.
					cardInfos.add(new CardInfo(ads.getString(i), -1));
				}
				// An empty ads array still reaches onLoadSuccess, with an empty list.
				if (callback != null) {
					callback.onLoadSuccess(cardInfos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onLoadFailed();
			}
		}
	}

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
		if (callback != null) {
			callback.onLoadFailed();
		}
	}
}
