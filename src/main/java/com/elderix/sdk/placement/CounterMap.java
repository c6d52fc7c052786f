/*
 * Keeps a set of named counters, each a sparse map from int positions to summed int values, and
 * serialises them as a JSON object of JSON objects, {name: {"pos": value}}. increment creates the
 * counter for an unseen name before adding to it, and fromJson and toJson walk the same two-level
 * shape at the map and counter levels.
 */
package com.elderix.sdk.placement;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class CounterMap {
	private Map<String, IntCounter> counters = null;
	
	public CounterMap() {
		counters = new HashMap<String, CounterMap.IntCounter>();
	}

	public final IntCounter getCounter(String k) {
		return counters == null ? null : counters.get(k);
	}
	
	/**
	 * Creates the counter on first use, so increment("a", 2, 3) twice leaves counter "a" holding
	 * 2→6.
	 */
	public final void increment(String k, int pos, int v) {
		if (counters != null) {
			if (!counters.containsKey(k)) {
				counters.put(k, new IntCounter());
			}
			
			IntCounter c = counters.get(k);
			c.add(pos, v);
		}
	}
	
	public static CounterMap fromJson(JSONObject json, int max) {
		
		try {
			CounterMap cm = new CounterMap();
			
			Iterator<?> ks = json.keys();
			
			while (ks.hasNext()) {
				String k = (String)ks.next();
				
				// A name whose value is not a JSON object throws and makes the whole map null; an
				// inner counter that fails to parse returns null and only that name is dropped.
				IntCounter c = IntCounter.fromJson(json.getJSONObject(k), max);
				if (c != null) {
					cm.counters.put(k, c);
				}
			}
			
			return cm;
			
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Returns null only for a null map or a failure while building; counters with no entries are
	 * left out, so a map of empty counters gives an empty object.
	 */
	public static JSONObject toJson(CounterMap cm) {
		
		if (cm == null) {
			return null;
		}
		
		try {
			JSONObject j = new JSONObject();
			
			if (cm.counters != null) {
				for (String k : cm.counters.keySet()) {
					IntCounter c = cm.counters.get(k);
					
					if (c != null) {
						JSONObject v = IntCounter.toJson(c);
						
						if (v != null) {
							j.put(k, v);
						}
					}
				}
			}
			
			return j;
			
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static final class IntCounter {
		private SparseIntArray counts = null;
		
		public IntCounter() {
			counts = new SparseIntArray();
		}
		
		/**
		 * Same filtering as the map level: only keys at or above max are kept, and a non-numeric
		 * key makes this return null.
		 */
		public static IntCounter fromJson(JSONObject json, int max) {
			
			try {
				IntCounter c = new IntCounter();

				Iterator<?> ks = json.keys();
				
				while (ks.hasNext()) {
					String s = (String)ks.next();
					int k = Integer.parseInt(s);
					
					if (k >= max) {
						c.counts.put(k, json.getInt(s));
					}
				}
				
				return c;
				
			} catch (Exception ex) {
				return null;
			}
		}
		
		public static JSONObject toJson(IntCounter counter) {
			
			try {
				
				if (counter == null || counter.counts == null || counter.counts.size() == 0) {
					return null;
				}
				
				JSONObject j = new JSONObject();
				
				for (int i = 0 ; i < counter.counts.size(); ++i) {
					int k = counter.counts.keyAt(i);
					int v = counter.counts.valueAt(i);
					j.put(String.valueOf(k), v);
				}
				
				return j;
				
			} catch (Exception ex) {
				return null;
			}
		}
		
		public final int total() {
			int t = 0;
			if (counts != null) {
				for (int i = 0; i < counts.size(); ++i) {
					t += counts.valueAt(i);
				}
			}
			return t;
		}
		
		public final void add(int k, int v) {
			int old = counts.get(k);
			counts.put(k, old + v);
		}
		
		@Override
		public final String toString() {
			if (counts != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int i = 0 ; i < counts.size(); ++i) {
					sb.append(String.format("{%d : %d}", counts.keyAt(i), counts.valueAt(i)));
				}
				sb.append("]");
				return sb.toString();
			} else {
				return "";
			}
		}
	}
}
