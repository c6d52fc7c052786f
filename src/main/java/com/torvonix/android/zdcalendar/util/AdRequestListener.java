/*
 * Parses the server reply to requestPersonAd and hands back at most one ad. It walks pos_ads in
 * order and stops at the first entry whose ads array is non-empty. It wraps that array's first
 * object in a CardInfo tagged with position 37, the same position the request asked for.
 */
package com.torvonix.android.zdcalendar.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import com.torvonix.android.zdclock.model.weather.CardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdRequestListener implements Response.Listener<String>, Response.ErrorListener {
    
    final int posId;
    final AdManager2 adManager;
    final AdManager2.AdLoadCallback callback;
    
    AdRequestListener(AdManager2 _adManager, AdManager2.AdLoadCallback _callback) {
        posId = 37;
        adManager = _adManager;
        callback = _callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {}

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            // A missing result_code, or any value other than 200, ends parsing without calling the
            // callback.
            if (rootObj.has("result_code") && rootObj.getInt("result_code") == 200) {
                if (rootObj.has("pos_ads")) {
                    JSONArray posAds = rootObj.getJSONArray("pos_ads");
                    for (int i = 0; i < posAds.length(); i++) {
                        JSONObject posAdObj = posAds.getJSONObject(i);
                        if (posAdObj.has("ads")) {
                            JSONArray ads = posAdObj.getJSONArray("ads");
                            if (ads.length() > 0) {
                                CardInfo ad = new CardInfo(ads.getJSONObject(0).toString(), posId);
                                if (callback != null) {
                                    callback.onAdLoaded(ad);
                                }
                                // Returning here keeps later positions from producing a second
                                // callback.
                                return;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the callback is not invoked.
            Log.e("ZDCal:D:ZdAdManager", "requstZdAd failed", e);
        }
    }
}
