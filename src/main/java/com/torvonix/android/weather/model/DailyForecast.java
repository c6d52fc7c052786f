/*
 * Stores one day's high, low and condition, with the same string round trip the other model
 * classes use. toJson writes high_temp, low_temp and the condition's own JSON string under code,
 * and fromJson reads those keys back into this instance.
 */
package com.torvonix.android.weather.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class DailyForecast implements Serializable {
	private int high;
	private int low;
	private WeatherCondition condition;
	
	public final int getHigh() {
		return high;
	}
	
	public final void setHigh(int high) {
		this.high = high;
	}
	
	public final void setCondition(WeatherCondition condition) {
		this.condition = condition;
	}
	
	public final int getLow() {
		return low;
	}
	
	public final void setLow(int low) {
		this.low = low;
	}

	public final String toJson() {
		String result = null;
        try {
        	final JSONStringer stringer = new JSONStringer()
        										.object()
											        .key("high_temp").value(high)
											        .key("low_temp").value(low);
        	if (condition != null) {
        		stringer.key("code").value(condition.toJson());
        	}
        	// Returns null if the stringer throws.
        	result = stringer.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Absent or null keys leave the current values in place, so a fresh instance keeps 0 and a
	 * null condition. Returns this for chaining.
	 */
	public final DailyForecast fromJson(String json) {
        try {
			final JSONObject obj = new JSONObject(json);
			if (!obj.isNull("code")) {
				condition = new WeatherCondition().fromJson(obj.getString("code"));
			}
			if (!obj.isNull("high_temp")) {
				high = obj.getInt("high_temp");
			}
			if (!obj.isNull("low_temp")) {
				low = obj.getInt("low_temp");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	@Override 
	public final String toString() {
		final StringBuilder str = new StringBuilder();
		str.append("high=")
			.append(high)
			.append(",low=")
			.append(low)
			.append(",code=")
			.append(condition);
		return str.toString();
	}
}
