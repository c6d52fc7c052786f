package com.torvonix.android.zdcalendar.live.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the recommend cards shown under a clock's detail: the card type, whether the server
 * marks it primary (shown before the others) and the time the card was fetched. Subclasses read
 * their own "info" object in parseInfo.
 */
public abstract class CardInfo {

	private int type = -1;
	private boolean primary;
	private long time;

	public CardInfo() {
	}

	public CardInfo(JSONObject json) {
		if (json == null) {
			return;
		}
		if (!json.isNull("type")) {
			type = json.optInt("type", -1);
		}
		if (!json.isNull("primary")) {
			primary = json.optInt("primary", 0) == 1 || json.optBoolean("primary", false);
		}
		if (!json.isNull("time")) {
			time = json.optLong("time", 0);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isPrimary() {
		return primary;
	}

	protected abstract void parseInfo(JSONObject json) throws JSONException;
}
