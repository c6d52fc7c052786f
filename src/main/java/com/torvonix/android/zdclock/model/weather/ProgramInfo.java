/*
 * Serializable program record read from a JSON object: id, title, start and end times as integers,
 * duration as a double, and url.
 */
package com.torvonix.android.zdclock.model.weather;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProgramInfo implements Serializable{

	private String title;
	private int id;
	private int startTime;
	private int endTime;
	private double duration;
	private String url;
	
	public ProgramInfo() {
	}
	
	public ProgramInfo(JSONObject json) {
		if (json != null) {
			// A null object leaves all defaults. Keys are read in this order, and a wrong-typed
			// value stops the rest, which keep their defaults.
			try {
				if (!json.isNull("id")) {
					id = json.getInt("id");
				}
				
				if (!json.isNull("title")) {
					title = json.getString("title");
				}
				
				if (!json.isNull("start_time")) {
					startTime = json.getInt("start_time");
				}
				
				if (!json.isNull("end_time")) {
					endTime = json.getInt("end_time");
				}
				
				if (!json.isNull("duration")) {
					duration = json.getDouble("duration");
				}
				
				if (!json.isNull("url")) {
					url = json.getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
