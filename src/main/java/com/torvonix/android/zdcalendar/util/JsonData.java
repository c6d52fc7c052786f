/*
 * Wraps a JSONObject for chained puts and lenient reads; JsonObjectMap reads the package-visible
 * json field directly.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonData
{

	JSONObject json;
	
	private JsonData()
	{}
	
	public static JsonData create()
	{
		return wrap(new JSONObject());
	}
	
	/**
	 * The object is stored, not copied, so a change through either reference shows in both.
	 */
	public static JsonData wrap(JSONObject json)
	{
		JsonData jsonData = new JsonData();
		jsonData.json = json;
		return jsonData;
	}
	
	/**
	 * A JSONException is printed and dropped, and this is returned so puts can chain.
	 */
	public JsonData put(String key, Object obj)
	{
		try
		{
			json.put(key, obj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}
	
	public Object get(String key)
	{
		return json.opt(key);
	}
	
	/**
	 * Returns null, not an empty string, for a missing key.
	 */
	public String getString(String key)
	{
		return json.optString(key, null);
	}
	
	/**
	 * Returns 0 for a missing key or a non-numeric value.
	 */
	public long getLong(String key)
	{
		return json.optLong(key);
	}
	
	@Override
	public String toString()
	{
		return json.toString();
	}

}
