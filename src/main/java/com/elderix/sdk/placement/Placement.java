/*
 * Holds a placement's name, placement type and group type, which are set once in the constructor;
 * only the name has a getter.
 */
package com.elderix.sdk.placement;

public final class Placement {
	private String name = null;
	private PlacementType type = null;
	private GroupType groupType = null;

	public Placement(final PlacementType type , final GroupType groupType , final String name){
		this.type = type;
		this.groupType = groupType;
		this.name = name;
	}
	public final String getName() {
		return name;
	}

}
