/*
 * Parses named rule sets from a "tags" array and answers lookups by tag name, delegating rule
 * matching, names and id ranges to the RuleSet for that tag; each lookup returns null for a null
 * or unknown tag.
 */
package com.elderix.sdk.placement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagConfig {
	private long updatedTime = 0;
	
	private Map<String, RuleSet> tags;
	
	public TagConfig() {
		updatedTime = 0;
		tags = new HashMap<String, RuleSet>();
	}
	
	public static TagConfig fromJson(JSONObject json) {
		
		try {
			TagConfig tc = new TagConfig();
			
			// updated_time is optional and reads as 0 when absent, but a missing tags array makes
			// fromJson return null; a repeated tag name keeps the last entry.
			tc.updatedTime = json.optLong("updated_time");
			
			JSONArray ts = json.optJSONArray("tags");
			
			if (ts != null) {
				for (int i = 0 ; i < ts.length(); ++i) {
					RuleSet t = RuleSet.fromJson(ts.getJSONObject(i));
					
					tc.tags.put(t.getName(), t);
				}
				
				return tc;
			} else {
				return null;
			}
			
		} catch (Exception ex) {
			return null;
		}
	}
	
	public final long getUpdatedTime() {
		return this.updatedTime;
	}
	
	public final RuleSet.MatchRule getTagRange(String t, int v) {
		if (t == null) {
			return null;
		}
		
		RuleSet ts = tags.get(t);
		
		if (ts == null) {
			return null;
		}
		
		RuleSet.MatchRule r = ts.findRule(v);
		
		return r;
	}
	
	public final String[] getTagNames(String t) {
		if (t == null) {
			return null;
		}
		
		RuleSet ts = tags.get(t);
		return ts != null ? ts.getRuleNames() : null;
	}
	
	public final int[] getTagIds(String t) {
		if (t == null) {
			return null;
		}
		
		RuleSet ts = tags.get(t);
		return ts != null ? ts.getRange() : null;
	}
}
