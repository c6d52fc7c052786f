/*
 * Holds tracking URLs built from a report JSON object: "show", "clk" and the "process" object's
 * "0", "10" and "100%" arrays each become a list, left null when absent. report maps an event code
 * to one list and sends a GET request for every URL in it through one process-wide Volley queue.
 * Unknown event codes send nothing.
 */
package com.torvonix.android.zdclock.model.weather;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportTracker {

	private List<String> showUrls;
	private List<String> clickUrls;
	private List<String> process0Urls;
	private List<String> process10Urls;
	private List<String> process100Urls;
	private int status;
	private static com.android.volley.RequestQueue sQueue;

	public ReportTracker(JSONObject object) {
		JSONArray array = object.optJSONArray("show");
		if (array != null) {
			showUrls = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				showUrls.add(array.optString(i));
			}
		}
		array = object.optJSONArray("clk");
		if (array != null) {
			clickUrls = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				clickUrls.add(array.optString(i));
			}
		}
		JSONObject processObj = object.optJSONObject("process");
		if (processObj != null) {
			array = processObj.optJSONArray("0");
			if (array != null) {
				process0Urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					process0Urls.add(array.optString(i));
				}
			}
			array = processObj.optJSONArray("10");
			if (array != null) {
				process10Urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					process10Urls.add(array.optString(i));
				}
			}
			array = processObj.optJSONArray("100%");
			if (array != null) {
				process100Urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					process100Urls.add(array.optString(i));
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one queue. It is built from the
	 * application context so the static field does not keep an Activity alive.
	 */
	private static synchronized com.android.volley.RequestQueue queue(Context ctx) {
		if (sQueue == null) {
			sQueue = com.android.volley.toolbox.Volley.newRequestQueue(ctx.getApplicationContext());
		}
		return sQueue;
	}

	private static void sendUrls(Context ctx, List<String> urls) {
		if (urls != null) {
			for (String url : urls) {
				// Method 0 is GET in Volley, and no listeners are attached, so responses and
				// errors are not handled here. Each URL gets its own request, so a URL listed
				// twice is sent twice.
				queue(ctx).add(
						new com.android.volley.toolbox.StringRequest(0, url, null, null));
			}
		}
	}

	/**
	 * CardInfo passes its "src" value here; the status only affects show reporting.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void report(Context ctx, int event) {
		switch (event) {
		case 1:
			Log.w("BaseActivity", "上报展示");
			sendUrls(ctx, showUrls);
			//来源为7时展示只上报一次，随后清空展示上报地址
			if (status == 7 && showUrls != null) {
				showUrls.clear();
				showUrls = null;
			}
			break;
		case 2:
			sendUrls(ctx, clickUrls);
			break;
		case 3:
			sendUrls(ctx, process0Urls);
			break;
		case 4:
			sendUrls(ctx, process10Urls);
			break;
		case 5:
			sendUrls(ctx, process100Urls);
			break;
		}
	}
}
