/*
 * Abstract map from string keys to JsonData; fromJson always returns a JsonObjectMap backed by the
 * given JSONObject.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONObject;

public abstract class JsonMap
{
	
	public abstract int size();
	
	public abstract JsonData get(String key);
	
	public abstract void put(String key, JsonData val);

	public static JsonMap fromJson(JSONObject json)
	{
		return new JsonObjectMap(json);
	}
	
}
