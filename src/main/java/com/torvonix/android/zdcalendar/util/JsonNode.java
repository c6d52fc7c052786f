/*
 * Thin wrappers over org.json objects: JsonNode exposes the size and named child objects of a
 * JSONObject, while JsonBlock offers chained puts and lenient reads. JSON errors never escape;
 * reads turn into null or defaults, and failed writes are printed and skipped.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonNode {

	public static final class JsonObjectNode extends JsonNode {

		private JSONObject json;

		public JsonObjectNode(JSONObject json) {
			this.json = json;
		}

		@Override
		public final int size() {
			return json.length();
		}

		/**
		 * Returns null when the key is missing or its value is not an object.
		 */
		@Override
		public final JsonNode.JsonBlock getObject(String name) {
			try {
				return JsonNode.JsonBlock.wrap(json.getJSONObject(name));
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		public final void putObject(String name, JsonNode.JsonBlock node) {
			try {
				json.put(name, node.json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final String toString() {
			return json.toString();
		}
	}
	
	public abstract int size();
	public abstract JsonBlock getObject(String name);
	public abstract void putObject(String name, JsonBlock node);
	public static JsonNode wrap(JSONObject json) {
		return new JsonObjectNode(json);
	}
	public final static class JsonBlock {
		public static JsonBlock createEmpty() {
			return wrap(new JSONObject());
		}

		public static JsonBlock wrap(JSONObject json) {
			JsonBlock block = new JsonBlock();
			block.json = json;
			return block;
		}

		private JSONObject json;

		private JsonBlock() {
		}

		/**
		 * Returns this so puts can be chained; a rejected value such as NaN is only printed.
		 */
		public final JsonBlock put(String name, Object obj) {
			try {
				json.put(name, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}

		public final Object get(String name) {
			return json.opt(name);
		}

		/**
		 * A missing key yields null rather than an empty string.
		 */
		public final String getString(String name) {
			return json.optString(name, null);
		}

		/**
		 * Missing or non-numeric values yield 0.
		 */
		public final long getLong(String name) {
			return json.optLong(name);
		}

		@Override
		public final String toString() {
			return json.toString();
		}
	}

}
