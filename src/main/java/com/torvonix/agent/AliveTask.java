/*
 * Builds a one-event heartbeat payload and reports through the callback whether sending it
 * succeeded. The event, named "live", sits in the "evt" array of a single session under "ci", next
 * to the shared Agent.baseInfo under "bi". Agent.sendJson sends it and its boolean goes straight
 * to the callback.
 */
package com.torvonix.agent;

import android.content.Context;
import android.util.Log;

import com.torvonix.agent.util.AgentConfig;
import com.torvonix.agent.util.ConfigCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AliveTask implements Runnable {
	private final ConfigCallback callback;
	private final Context context;
	private final String appKey;

	AliveTask(ConfigCallback callback, Context context, String appKey) {
		this.callback = callback;
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public final void run() {
		JSONObject root = new JSONObject();
		JSONObject session = new JSONObject();
		JSONArray sessions = new JSONArray();

		JSONObject iAmAlive = new JSONObject();
		JSONArray events = new JSONArray();
		try {
			iAmAlive.put("st", System.currentTimeMillis());
			iAmAlive.put("n", "live");
			iAmAlive.put("acc", 1);
			iAmAlive.put("tp", 3);
			events.put(iAmAlive);
			session.put("evt", events);
			sessions.put(session);
			root.put("bi", Agent.baseInfo);
			root.put("ci", sessions);
			callback.onResult(Agent.sendJson(appKey, root));
		} catch (JSONException e) {
			if (AgentConfig.DEBUG)
				Log.e("ZdaAgent", "json error in i am alive", e);
			// A JSON build failure still reports false, so the callback is answered even when the
			// payload could not be built.
			callback.onResult(false);
		}
	}
}
