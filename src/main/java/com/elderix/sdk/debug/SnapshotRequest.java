/*
 * Gathers a full state snapshot from the manager's current AdSession and posts it once over HTTP.
 * The snapshot covers profile, placements, campaigns, counters, pending counts, the three cached
 * configs, creatives, assets and debug state. It runs only while the debug session is connected
 * and a session exists, and failures are logged only in develop mode.
 */
package com.elderix.sdk.debug;

import java.net.URLDecoder;

import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.HttpSender;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

final class SnapshotRequest implements Runnable {
	final DebugSession connection;
	
	private final String url;
	
	SnapshotRequest(DebugSession connection, String url) {
		this.connection = connection;
		this.url = url;
	}

	@Override
	public final void run() {
		if(connection.isConnected()) {
			try {
				AdSession session = connection.manager.getSession();
				if(session!=null) {
					HttpSender sender = new HttpSender(AdConfigUrls.developMode);
					String requestUrl = URLDecoder.decode(this.url, "utf-8");
					JSONObject meta = DeviceInfo.buildInfo(
						this.connection.manager.getContext(),
						session.getProfile(),
						session.getPlacements(),
						session.getCampaigns(),
						session.getStoredCounters(),
						this.connection.manager.getPendingCounts(),
						session.readCache(".serving_cfg"),
						session.readCache(".ph_cfg"),
						session.readCache(".adlist"),
						session.getCreatives(),
						session.getAssets(),
						session.getDebugState()
					);
					// The payload has a single key, so the receiver gets {"snapshot": {...}}.
					JSONObject postData = new JSONObject();
					postData.put("snapshot", meta);
					// SnapshotCallback does nothing on success, so nothing follows the post.
					sender.postOnce(requestUrl, postData, new SnapshotCallback(this));
				}
			} catch(Exception e) {
				if(AdConfigUrls.developMode) Logger.e(e);
			}
		}
	}
}
