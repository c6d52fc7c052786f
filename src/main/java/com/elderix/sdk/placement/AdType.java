/*
 * Defines the ad kinds as an enum and, nested in it, CountBag, a sparse map from int keys to int
 * counts. CountBag converts to and from a JSON object whose keys are the decimal key strings,
 * accumulates with add and sums its values with total.
 */
package com.elderix.sdk.placement;

import android.util.SparseIntArray;

import java.util.Iterator;

import org.json.JSONObject;

public enum AdType {
	UNKNOWN, MULTIOFFER, SPLASH, VIEW, STREAM, BANNER, NATIVE;
	
	public static class CountBag {
		private SparseIntArray counts = null;
		
		public CountBag() {
			counts = new SparseIntArray();
		}
		
		/**
		 * Keeps only entries whose key is at or above max: with max 5, {"3":1,"7":2} yields just
		 * 7→2. A non-numeric key or a non-int value makes the whole call return null.
		 */
		public static CountBag fromJson(JSONObject json, int max) {
			
			try {
				CountBag cb = new CountBag();

				Iterator<?> ks = json.keys();
				
				while (ks.hasNext()) {
					String s = (String)ks.next();
					int k = Integer.parseInt(s);
					
					if (k >= max) {
						cb.counts.put(k, json.getInt(s));
					}
				}
				
				return cb;
				
			} catch (Exception ex) {
				return null;
			}
		}
		
		public static JSONObject toJson(CountBag cb) {
			
			try {
				
				if (cb == null || cb.counts == null || cb.counts.size() == 0) {
					return null;
				}
				
				JSONObject j = new JSONObject();
				
				for (int i = 0 ; i < cb.counts.size(); ++i) {
					int k = cb.counts.keyAt(i);
					int v = cb.counts.valueAt(i);
					j.put(String.valueOf(k), v);
				}
				
				return j;
				
			} catch (Exception ex) {
				return null;
			}
		}
		
		/**
		 * A missing key reads as 0 from SparseIntArray, so the first add sets the count to v.
		 */
		public void add(int k, int v) {
			int old = counts.get(k);
			counts.put(k, old + v);
		}
		
		public int total() {
			int t = 0;
			if (counts != null) {
				for (int i = 0; i < counts.size(); ++i) {
					t += counts.valueAt(i);
				}
			}
			return t;
		}
		
		@Override
		public String toString() {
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
