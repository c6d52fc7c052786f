/*
 * Reads an optional geo group name and geo id from JSON, defaulting to null and 0 when the keys
 * are absent; a null object makes fromJson return null.
 */
package com.elderix.sdk.placement;

import org.json.JSONObject;

public final class GeoTarget {
	
	private String geoGroup = null;
	private int geoId = 0;
	
	public static GeoTarget fromJson(final JSONObject obj){
		GeoTarget target = null;
		try{
			target = new GeoTarget();
			target.geoGroup = obj.optString("geo_group" , null);
			target.geoId = obj.optInt("geo_id" , 0);
		}catch (final Exception e) { 
			target = null;
		}
		return target;
	}

	public String getGeoGroup(){
		return geoGroup;
	}
	
	public int getGeoId(){
		return geoId;
	}
	
	
}
