package com.torvonix.android.zdclock.model;

/**
 * An ad of the ads table (splash and strike ads) or of the ad server answer.
 */
public class Ad2 {
	private long id;
	private int source;
	private int type;
	private String jumpUrl;
	private String imageUrl;
	private String imageLocalPath;
	private long duration;
	private long startTime;
	private long endTime;
	private String showReportUrl;
	private String clickReportUrl;
	private String language;
	private String advertisingId;
	private int categoryId;
	private int kind;
	private String content;
	private String title;
	private String linkUrl;
	private boolean visible;
	private long updateTime;

	public final long getId() {
		return id;
	}

	public final void setId(long value) {
		id = value;
	}

	public final int getSource() {
		return source;
	}

	public final void setSource(int value) {
		source = value;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int value) {
		type = value;
	}

	public final String getJumpUrl() {
		return jumpUrl;
	}

	public final void setJumpUrl(String value) {
		jumpUrl = value;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String value) {
		imageUrl = value;
	}

	public final String getImageLocalPath() {
		return imageLocalPath;
	}

	public final void setImageLocalPath(String value) {
		imageLocalPath = value;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long value) {
		duration = value;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long value) {
		startTime = value;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long value) {
		endTime = value;
	}

	public final String getShowReportUrl() {
		return showReportUrl;
	}

	public final void setShowReportUrl(String value) {
		showReportUrl = value;
	}

	public final String getClickReportUrl() {
		return clickReportUrl;
	}

	public final void setClickReportUrl(String value) {
		clickReportUrl = value;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String value) {
		language = value;
	}

	public final String getAdvertisingId() {
		return advertisingId;
	}

	public final void setAdvertisingId(String value) {
		advertisingId = value;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(int value) {
		categoryId = value;
	}

	public final int getKind() {
		return kind;
	}

	public final void setKind(int value) {
		kind = value;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String value) {
		content = value;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setLinkUrl(String value) {
		linkUrl = value;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean value) {
		visible = value;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long value) {
		updateTime = value;
	}

	/**
	 * An ad is kept while it is visible and its end time, if any, has not passed.
	 */
	public final boolean isActive() {
		return visible && (endTime <= 0 || endTime > System.currentTimeMillis());
	}

}
