package com.torvonix.agent;

import android.content.Context;
import android.util.Log;

import com.torvonix.agent.util.AgentConfig;
import com.torvonix.agent.util.ConfigCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one "live" event with the shared base info and always reports exactly one result to the
 * callback.
 */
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
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();

		JSONObject iAmAlive = new JSONObject();
		JSONArray array1 = new JSONArray();
		try {
			iAmAlive.put("st", System.currentTimeMillis());
			iAmAlive.put("n", "live");
			iAmAlive.put("acc", 1);
			iAmAlive.put("tp", 3);
			array1.put(iAmAlive);
			obj.put("evt", array1);
			array.put(obj);
			root.put("bi", Agent.baseInfo);
			root.put("ci", array);
			// The callback gets the send result here, or false from the catch if building the JSON
			// fails.
			boolean result = Agent.sendJson(appKey, root);
			callback.onResult(result);
		} catch (JSONException e) {
			if (AgentConfig.DEBUG)
				Log.e("ZdaAgent", "json error in i am alive", e);
			callback.onResult(false);
		}
	}
}
