/*
 * Group kinds with a parser that upper-cases under Locale.ROOT and maps null or unrecognised names
 * to UNKNOWN.
 */
package com.elderix.sdk.placement;

public enum GroupType {
	UNKNOWN ,
	SPLASH ,
	STREAM ,
	CONTENT ,
	FLIP ,
	BANNER;

	public static GroupType parse(final String name){
		GroupType result = null;
		try{
			result = GroupType.valueOf(name.toUpperCase(java.util.Locale.ROOT));
		}catch (final Exception e) {
			result = UNKNOWN;
		}
		return result;
	}
}
