/*
 * Implements JsonMap over one JSONObject, storing and returning wrapped JSON objects without
 * copying them.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectMap extends JsonMap
{

	private JSONObject json;
	
	public JsonObjectMap(JSONObject json)
	{
		this.json = json;
	}

	@Override
	public int size()
	{
		return json.length();
	}

	@Override
	public JsonData get(String key)
	{
		// A missing key, or a value that is not a JSON object, makes getJSONObject throw, so null
		// is returned.
		JsonData data = null;
		try
		{
			data = JsonData.wrap(json.getJSONObject(key));
		}
		catch (JSONException e)
		{
		}
		return data;
	}

	@Override
	public void put(String key, JsonData val)
	{
		try
		{
			// val must be non-null because its json field is read; that wrapped object itself is
			// stored.
			json.put(key, val.json);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString()
	{
		return json.toString();
	}

}
