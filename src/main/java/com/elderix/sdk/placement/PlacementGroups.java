/*
 * Holds the parsed list of ad groups with their update time, plus an index from each placement
 * name to the group that contains it. fromJson builds both together; findGroup scans the list by
 * group name while findGroupByKey looks up a placement name in the index.
 */
package com.elderix.sdk.placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlacementGroups {
	private long updatedTime = 0;
	private List<AdGroup> groups = null;
	private Map<String, AdGroup> groupsByKey = null;
	
	public PlacementGroups() {
		groups = new ArrayList<AdGroup>();
		groupsByKey = new HashMap<String, AdGroup>();
		updatedTime = 0;
	}
	
	public final AdGroup findGroup(String name) {
		
		if (groups == null || name == null) {
			return null;
		}
		
		for (AdGroup group : groups) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		
		return null;
	}
	
	public final AdGroup findGroupByKey(String key) {
		return groupsByKey != null ? groupsByKey.get(key) : null;
	}
	
	
	public final long getUpdatedTime() {
		return this.updatedTime;
	}
	
	public static PlacementGroups fromJson(JSONObject json) {
		try {
			PlacementGroups result = new PlacementGroups();
			
			result.updatedTime = json.getLong("updated_time");
			
			JSONArray array = json.getJSONArray("groups");
			
			for (int i = 0; i < array.length(); ++i) {

				// Groups that AdGroup.fromJson rejects are skipped; a missing updated_time or
				// groups field makes the whole result null. If two groups list the same placement
				// name, the later group wins in the index.
				AdGroup group = AdGroup.fromJson(array.getJSONObject(i));
				
				if (group != null) {
					result.groups.add(group);
					
					for (Placement p : group.getPlacements()) {
						result.groupsByKey.put(p.getName(), group);
					}
				}
			}
			
			return result;
		} catch (Exception ex) {
			return null;
		}
	}
}
