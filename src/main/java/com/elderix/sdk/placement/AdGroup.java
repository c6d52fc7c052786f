/*
 * Builds an ad group and its placements from a JSON object. fromJson reads the name, placement
 * type, optional group type and blocking flag, and derives the group type from the placement type
 * when none is recognised. It then creates one Placement per name in the "placements" array, each
 * carrying the group's type and group type. A missing required key or any parse failure makes
 * fromJson return null rather than a partial group.
 */
package com.elderix.sdk.placement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdGroup {
	
	private String name = null;
	private PlacementType type = null;
	private GroupType groupType = null;
	private List<Placement> placements = null;
	private boolean blocking = false;
	
	/**
	 * Private, so instances are created only through fromJson.
	 */
	private AdGroup(final PlacementType type , final GroupType groupType , final String name , final boolean blocking){
		placements = new ArrayList<Placement>();
		this.type = type;
		this.groupType = groupType;
		this.name = name;
		this.blocking = blocking;
	}
	
	public static AdGroup fromJson(final JSONObject obj){
		AdGroup group = null;
		try{
			final String name = obj.getString("name");
			final String typeStr = obj.getString("type");
			// An absent key passes null to GroupType.parse, which yields UNKNOWN and triggers the
			// fallback below.
			final String groupTypeStr = (obj.has("group_type"))?obj.getString("group_type"):null;
			
			final PlacementType type = PlacementType.parse(typeStr);
			// optBoolean defaults to false when the key is absent.
			final boolean blocking = obj.optBoolean("blocking");
			GroupType groupType = GroupType.parse(groupTypeStr);
			// For example, {"type":"banner"} with no group_type gets BANNER. CARD stays UNKNOWN,
			// and FLIP is reached only through an explicit group_type.
			if(groupType==GroupType.UNKNOWN&&type!=null){
				switch (type) {
				case CARD:
				case UNKNOWN:
					groupType = GroupType.UNKNOWN;
					break;
				case SPLASH:
					groupType = GroupType.SPLASH;
					break;
				case STREAM:
					groupType = GroupType.STREAM;
					break;
				case CONTENT:
					groupType = GroupType.CONTENT;
					break;
				case BANNER:
					groupType = GroupType.BANNER;
					break;
				}
			}
			
			group = new AdGroup(type , groupType , name , blocking);
			
			// getJSONArray throws when "placements" is absent, so such a group is rejected by the
			// catch below.
			final JSONArray placements = obj.getJSONArray("placements");
			final int length = placements.length();
			for(int i=0;i<length;++i){
				final String placementName = placements.getString(i);
				final Placement placement = new Placement(type , groupType , placementName);
				group.placements.add(placement);
			}
			
		}catch(final Exception e){
			group = null;
		}
		
		return group;
		
	}
	
	public final String getName() {
		return name;
	}

	public final boolean isBlocking() {
		return blocking;
	}

	public final GroupType getGroupType() {
		return groupType;
	}
	
	/**
	 * Returns the group's own list, not a copy.
	 */
	public final List<Placement> getPlacements(){
		return placements;
	}
	
}
