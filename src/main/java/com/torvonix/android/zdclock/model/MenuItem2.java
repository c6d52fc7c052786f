/*
 * Plain holder for one menu entry: a numeric id, a title, an icon URL and a description, each read
 * and written only through its getter and setter.
 */
package com.torvonix.android.zdclock.model;

public final class MenuItem2 {
	private int itemId;
	private String title;
	private String iconUrl;
	private String description;

	public final int getItemId() {
		return itemId;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setItemId(int value) {
		itemId = value;
	}

	public final String getTitle() {
		return title;
	}

	public final void setIconUrl(String value) {
		iconUrl = value;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final String getDescription() {
		return description;
	}
}
