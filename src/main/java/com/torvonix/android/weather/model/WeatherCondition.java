/*
 * Pairs a numeric weather condition code with its display text and converts both to and from a
 * small JSON string.
 */
package com.torvonix.android.weather.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class WeatherCondition implements Serializable {
	private int code;
	private String text;
	
	/**
	 * Used by fromJson, which fills the fields after construction.
	 */
	public WeatherCondition() {
		
	}
	
	public WeatherCondition(int code, String text) {
		this.code = code;
		this.text = text;
	}
	
	
	public final String getText() {
		return text;
	}

	public final int getCode() {
		return code;
	}

	public final String toJson() {
		String result = null;
        try {
        	final JSONStringer stringer = new JSONStringer()
        										.object()
											        .key("code").value(code);
        	// A null text is omitted rather than written, so a later fromJson leaves the text
        	// unchanged.
        	if (text != null) {
        		stringer.key("text").value(text);
        	}
        	result = stringer.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns this; a malformed string only prints the trace and leaves the fields as they were.
	 */
	public final WeatherCondition fromJson(String json) {
        try {
			final JSONObject obj = new JSONObject(json);
			if (!obj.isNull("code")) {
				code = obj.getInt("code");
			}
			if (!obj.isNull("text")) {
				text = obj.getString("text");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	@Override 
	public final String toString() {
		final StringBuilder str = new StringBuilder();
		str.append("code=")
			.append(code)
			.append(",text=")
			.append(text);
		return str.toString();
	}
}
