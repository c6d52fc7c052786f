/*
 * Placement kinds with a parser that upper-cases the name under the default locale and falls back
 * to UNKNOWN for null or unrecognised input.
 */
package com.elderix.sdk.placement;

public enum PlacementType {
	UNKNOWN ,
	SPLASH ,
	CARD ,
	STREAM ,
	CONTENT ,
	BANNER;

	public static PlacementType parse(final String name){
		PlacementType result = null;
		try{
			result = PlacementType.valueOf(name.toUpperCase());
		}catch (final Exception e) {
			result = UNKNOWN;
		}
		return result;
	}
}
