/*
 * Keeps a JSON text together with its parsed object and offers key lookups that tolerate a cleared
 * state.
 */
package com.elderix.sdk.triggerresponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseData {

	private String json = null;
	private JSONObject jsonObject = null;
	
	/**
	 * Returns null for null input, while malformed text throws JSONException instead of producing
	 * an empty wrapper.
	 */
	public static ResponseData fromJson(String json) throws JSONException {
		ResponseData rt = null;
		
		if (json != null) {
			rt = new ResponseData();
			rt.json = json;
			rt.jsonObject = new JSONObject(rt.json);
		}
		
		return rt;
	}
	
	public final void clear() {
		this.json = null;
		this.jsonObject = null;
	}
	
	public final boolean hasKey(String key) {
		return (this.jsonObject != null)? this.jsonObject.has(key): false;
	}
	
	/**
	 * After clear(), hasKey returns false, getString returns null and toString returns an empty
	 * string.
	 */
	public final String getString(String key) {
		return (this.jsonObject != null)? this.jsonObject.optString(key): null;
	}
	
	public final String toString() {
		return (this.json != null)? this.json: "";
	}
}
