/*
 * Replies to a debug command with the stored counters and the manager's pending counts, using the
 * same client-reply wrapper as the config reply. Both "stored" and "pending" are always present in
 * the message, as empty objects when their source is null. The reply goes out only while
 * connected, and errors are logged only in develop mode.
 */
package com.elderix.sdk.debug;

import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.placement.CounterMap;
import com.elderix.sdk.util.Logger;

import java.util.Map;

import org.json.JSONObject;

final class StoredStateReply implements Runnable {
	final DebugSession connection;
	
	private final String command;
	private final String replyTo;
	
	StoredStateReply(DebugSession connection, String command, String replyTo) {
		this.connection = connection;
		this.command = command;
		this.replyTo = replyTo;
	}

	@Override
	public final void run() {
		if(connection.isConnected()) {
			try {
				JSONObject wrapper = new JSONObject();
				wrapper.put("uid", this.connection.deviceId);
				wrapper.put("type", "client-reply");
				wrapper.put("command", this.command);
				wrapper.put("replyTo", this.replyTo);
				
				JSONObject message = new JSONObject();
				CounterMap stored = this.connection.settings.getStoredCounters();
				if(stored!=null) {
					// CounterMap.toJson turns the stored counters into the JSON object placed
					// under "stored".
					message.put("stored", CounterMap.toJson(stored));
				} else {
					message.put("stored", new JSONObject());
				}
				Map<String, Integer> pending = this.connection.manager.getPendingCounts();
				if(pending!=null) {
					JSONObject pendingContainer = new JSONObject();
					// Each pending entry is copied as id to count, so {a=2, b=0} becomes
					// {"a":2,"b":0}.
					for(String id : pending.keySet()) {
						pendingContainer.put(id, pending.get(id));
					}
					message.put("pending", pendingContainer);
				} else {
					message.put("pending", new JSONObject());
				}
				wrapper.put("message", message);
				this.connection.connection.sendText(wrapper.toString());
			} catch(Exception e) {
				if(AdConfigUrls.developMode) Logger.e(e);
			}
		}
	}
}
