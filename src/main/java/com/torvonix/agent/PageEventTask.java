package com.torvonix.agent;

import android.content.Context;
import android.util.Log;

import com.torvonix.agent.util.AgentConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how long the current page was shown, then hands the payload to reportOrCache.
 */
final class PageEventTask implements Runnable {
	private final Context context;
	private final String appKey;

	PageEventTask(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public final void run() {
		// Refreshed first so the sid written below belongs to the current session.
		Agent.refreshSession(context);

		Agent.lastSessionMillis = System.currentTimeMillis();
		// Duration is now minus page start, e.g. a start of 1,000,000 and a now of 1,045,000 give
		// dr 45,000 ms.
		Agent.lastReportMillis = (Agent.lastSessionMillis - Agent.lastPageStartMillis);

		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		JSONObject obj2 = new JSONObject();
		JSONObject obj3 = new JSONObject();
		JSONArray array2 = new JSONArray();
		try {
			obj.put("st", Agent.lastPageStartMillis);
			obj.put("et", Agent.lastSessionMillis);
			obj.put("dr", Agent.lastReportMillis);
			obj.put("n", Agent.currentPageName);
			array.put(obj);

			obj2.put("bi", Agent.baseInfo);

			obj3.put("sid", Agent.sessionId);
			obj3.put("act", array);
			array2.put(obj3);
			obj2.put("ci", array2);

			if (AgentConfig.DEBUG) {
				Log.d("ZdaAgent", "activity->" + obj2.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Agent.reportOrCache(context, appKey, obj2);
	}
}
