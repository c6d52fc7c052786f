/*
 * Sends ad requests to the aggregate ad endpoint over a single shared Volley queue and routes each
 * reply to a listener created for that request. loadAds works on an AdCardSchema: it marks the
 * schema as loading and sends its sdk id, then AdSchemaResponseListener fills the schema and
 * clears the flag. loadAdsById sends a plain sdk id and hands the parsed ad list to an
 * OnLoadListener through AdListResponseListener. Both start from the form fields built by
 * ReportParams.buildFullParams and add sdk_id to them.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdcalendar.card.BaseCard.OnAdActionListener;
import com.torvonix.android.zdcalendar.card.BaseCard.OnLoadListener;
import com.torvonix.android.zdclock.model.card.AdCardSchema;
import com.torvonix.android.zdclock.util.ReportParams;

import java.util.Map;

/**
 * 聚合广告加载器
 */
public final class AggregateAdLoader {

    private static AggregateAdLoader instance;
    private static final String ADS_URL = "http://ads.example/aggregate_ads/get"; // 根据schema获取广告API 
    private static com.android.volley.RequestQueue requestQueue;

    private static synchronized com.android.volley.RequestQueue getRequestQueue(Context context) {
        // The queue is created on first use from the application context; synchronized, so callers
        // racing on first use share one queue.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static AggregateAdLoader getInstance() {
        if (instance == null) {
            instance = new AggregateAdLoader();
        }
        return instance;
    }

    public final void loadAds(Context context, final AdCardSchema schema, final OnAdActionListener callback) {
        // Set before the request is queued, because the listener clears it when the reply or the
        // error arrives.
        schema.setLoadingData(true);

        Map<String, String> params = ReportParams.buildFullParams(context);
        // Adding sdk_id replaces any value that buildFullParams may have put under that key.
        params.put("sdk_id", schema.getSdkId());

        AdSchemaResponseListener listener = new AdSchemaResponseListener(this, schema, callback);
        post(context, params, listener, listener);
    }
    
    /**
     * 获取聚合广告列表
     */
    public final void loadAdsById(Context context, String sdkId, OnLoadListener listener) {
    	Map<String, String> params = ReportParams.buildFullParams(context);
    	params.put("sdk_id", sdkId);
    	AdListResponseListener responseListener = new AdListResponseListener(this, listener);
    	post(context, params, responseListener, responseListener);
    }

    /** Posts the form parameters to the ad host on the app's Volley queue. */
    private static void post(Context context, final Map<String, String> params,
            com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        getRequestQueue(context).add(
                new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, ADS_URL, listener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                });
    }
}
