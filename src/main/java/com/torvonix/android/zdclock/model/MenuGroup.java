/*
 * Plain holder for one menu group: id, icon and name strings and a list of MenuItem2 entries.
 * setItems stores the list object that getItems later returns.
 */
package com.torvonix.android.zdclock.model;

import java.util.List;

public final class MenuGroup {
	private String groupId;
	private String groupIcon;
	private String groupName;
	private List<MenuItem2> items;

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String title) {
		groupName = title;
	}

	public final void setItems(List<MenuItem2> itemList) {
		items = itemList;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String value) {
		this.groupId = value;
	}

	public final String getGroupIcon() {
		return groupIcon;
	}

	public final void setGroupIcon(String value) {
		this.groupIcon = value;
	}

	public final List<MenuItem2> getItems() {
		return items;
	}
}
