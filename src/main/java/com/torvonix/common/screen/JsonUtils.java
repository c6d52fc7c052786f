/*
 * Converts between org.json trees and plain HashMap and ArrayList trees, recursing through nested
 * objects and arrays in both directions. parse turns JSON text into a map, wrapping a top-level
 * array under the key "fakelist" so it can be parsed as an object. jsonEquals compares two objects
 * by converting both to maps and using map equality.
 */
package com.torvonix.common.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * Keeps JSONObject.NULL elements as they are, unlike toMap, which drops null-valued keys.
	 */
	private static ArrayList<Object> toList(JSONArray array) {
		ArrayList<Object> list = new ArrayList<Object>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			Object value = array.opt(i);
			if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			} else if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}
			list.add(value);
		}
		return list;
	}

	public static HashMap<String, Object> parse(String jsonStr) {
		HashMap<String, Object> result = null;
		try {
			JSONObject json = null;
			// For example "[1,2]" becomes {"fakelist":[1,2]}, giving a map whose fakelist entry is
			// a list holding 1 and 2.
			if (jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
				jsonStr = "{\"fakelist\":" + jsonStr + "}";
			}
			json = new JSONObject(jsonStr);
			result = toMap(json);
		} catch (Throwable e) {
			e.printStackTrace();
			result = new HashMap<String, Object>();
		}
		return result;
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.opt(key);
			// JSON nulls become Java null and are then skipped, so such keys are absent from the
			// map.
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}
			if (value != null) {
				if (value instanceof JSONObject) {
					value = toMap((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = toList((JSONArray) value);
				}
				map.put(key, value);
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static JSONArray toJsonArray(ArrayList<Object> collection)
			throws JSONException {
		JSONArray jsonArray = null;
		// A null or empty collection gives null rather than an empty JSONArray.
		if (collection != null && collection.size() > 0) {
			jsonArray = new JSONArray();
			for (Object o : collection) {
				if (o instanceof HashMap) {
					o = toJsonObject((HashMap<String, Object>) o);
				} else if (o instanceof ArrayList) {
					o = toJsonArray((ArrayList<Object>) o);
				}
				jsonArray.put(o);
			}
		}
		return jsonArray;
	}

	@SuppressWarnings("unchecked")
	public static JSONObject toJsonObject(HashMap<String, Object> map)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object val = entry.getValue();
			// Only HashMap and ArrayList values are converted; other Map or List types go to put
			// unchanged.
			if (val instanceof HashMap) {
				val = toJsonObject((HashMap<String, Object>) val);
			} else if (val instanceof ArrayList) {
				val = toJsonArray((ArrayList<Object>) val);
			}
			jsonObject.put(entry.getKey(), val);
		}
		return jsonObject;
	}

	public static boolean jsonEquals(JSONObject json1, JSONObject json2) {
		boolean result = false;
		if (json1 == json2) {
			return true;
		}
		// Differing key counts return false before any conversion work.
		if (json1 == null || json2 == null || json1.length() != json2.length()) {
			return false;
		}
		HashMap<String, Object> map1 = null;
		HashMap<String, Object> map2 = null;
		map1 = toMap(json1);
		map2 = toMap(json2);
		// HashMap.equals compares nested maps and lists element by element, so key order does not
		// matter but boxed types must match; for example Integer 1 does not equal Long 1.
		result = map1.equals(map2);
		return result;
	}

}
