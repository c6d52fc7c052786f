/*
 * Answers a debug command by reading the serving, placeholder and ad-list cache entries from the
 * session settings. Each present entry is parsed as a JSON object and sent as a client-reply over
 * the session's WebSocket, wrapped with the device id, command and replyTo. Nothing is sent while
 * disconnected, and any parse or send failure is swallowed and logged only in develop mode.
 */
package com.elderix.sdk.debug;

import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

final class ConfigReply implements Runnable {
	final DebugSession connection;
	
	private final String command;
	private final String replyTo;
	
	ConfigReply(DebugSession connection, String command, String replyTo) {
		this.connection = connection;
		this.command = command;
		this.replyTo = replyTo;
	}

	@Override
	public final void run() {
		// When disconnected the task ends silently and no reply or error reaches the requester.
		if(this.connection.isConnected()) {
			try {
				JSONObject wrapper = new JSONObject();
				wrapper.put("uid", this.connection.deviceId);
				wrapper.put("type", "client-reply");
				wrapper.put("command", this.command);
				wrapper.put("replyTo", this.replyTo);

				JSONObject message = new JSONObject();
				
				String servingConfig = this.connection.settings.readCache(".serving_cfg");
				String phConfig = this.connection.settings.readCache(".ph_cfg");
				String adList = this.connection.settings.readCache(".adlist");
				
				// Each cache string must hold a JSON object: a null entry just leaves its key out,
				// but malformed text throws and drops the whole reply.
				if(servingConfig!=null) message.put("serving_cfg", new JSONObject(servingConfig));
				if(phConfig!=null) message.put("ph_cfg", new JSONObject(phConfig));
				if(adList!=null) message.put("ad_list", new JSONObject(adList));
				
				wrapper.put("message", message);
				// The outer field is the debug session and the inner one is its WebSocketClient,
				// which sends the text as one masked frame.
				this.connection.connection.sendText(wrapper.toString());
			} catch(Exception e) {
				if(AdConfigUrls.developMode) Logger.e(e);
			}
		}
	}
}
