package com.torvonix.android.zdclock.model.clock;

/**
 * A live content category (row of live_collection_info), keyed by cid.
 */
public class AdType {
	private int cid;
	private int lid;
	private String name;
	private int status;
	private int tagType;
	private long tagUpdateTime;
	private String iconUrl;
	private long tagExpires;

	public AdType(int cid) {
		this.cid = cid;
	}

	public final int getCid() {
		return cid;
	}

	public final void setCid(int value) {
		cid = value;
	}

	public final int getLid() {
		return lid;
	}

	public final void setLid(int value) {
		lid = value;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int value) {
		status = value;
	}

	public final int getTagType() {
		return tagType;
	}

	public final void setTagType(int value) {
		tagType = value;
	}

	public final long getTagUpdateTime() {
		return tagUpdateTime;
	}

	public final void setTagUpdateTime(long value) {
		tagUpdateTime = value;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String value) {
		iconUrl = value;
	}

	public final long getTagExpires() {
		return tagExpires;
	}

	public final void setTagExpires(long value) {
		tagExpires = value;
	}

}
