/*
 * Reports one page visit. It refreshes the shared session in Agent, stamps the end time, and
 * builds a payload holding one page record (start, end, duration, name) inside one session keyed
 * by Agent.sessionId. It then hands the payload to Agent.reportOrCache. It reads and writes
 * Agent's static fields, so Agent.lastPageStartMillis and currentPageName must be set before it
 * runs.
 */
package com.torvonix.agent;

import android.content.Context;
import android.util.Log;

import com.torvonix.agent.util.AgentConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PageEventTask implements Runnable {
	private final Context context;
	private final String appKey;

	PageEventTask(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public final void run() {
		Agent.refreshSession(context);

		Agent.lastSessionMillis = System.currentTimeMillis();
		// Duration is end minus start in milliseconds: a start of 1000 and an end of 4500 give
		// 3500, which is also kept in Agent.lastReportMillis.
		Agent.lastReportMillis = (Agent.lastSessionMillis - Agent.lastPageStartMillis);

		JSONArray pages = new JSONArray();
		JSONObject page = new JSONObject();
		JSONObject payload = new JSONObject();
		JSONObject session = new JSONObject();
		JSONArray sessions = new JSONArray();
		try {
			page.put("st", Agent.lastPageStartMillis);
			page.put("et", Agent.lastSessionMillis);
			page.put("dr", Agent.lastReportMillis);
			page.put("n", Agent.currentPageName);
			pages.put(page);

			payload.put("bi", Agent.baseInfo);

			session.put("sid", Agent.sessionId);
			session.put("act", pages);
			sessions.put(session);
			payload.put("ci", sessions);

			if (AgentConfig.DEBUG) {
				Log.d("ZdaAgent", "activity->" + payload.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when building threw, so a partly filled payload is still passed on.
		Agent.reportOrCache(context, appKey, payload);
	}
}
