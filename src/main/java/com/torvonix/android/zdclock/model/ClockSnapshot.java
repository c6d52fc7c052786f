/*
 * Records a Clock as it was at one moment, with the time it was saved and a summary text.
 * fromClock fills all three from a live clock.
 */
package com.torvonix.android.zdclock.model;

/**
 * 闹钟快照实体类,用于保存闹钟的信息.
 * 
 */
public final class ClockSnapshot {
	private long snapshotId;
	/*
	 * 保存时间
	 */
	private long savedTime;
	/*
	 * 摘要信息
	 */
	private String summary;

	/*
	 * 快照保存的闹钟
	 */
	private Clock clock;

	private ClockSnapshot() {
	}

	public static ClockSnapshot create() {
		return new ClockSnapshot();
	}

	/**
	 * Stores a copy, so later edits to the clock do not change the snapshot. The summary is null
	 * when the clock has no type-10 attachment, and a null clock throws NullPointerException.
	 */
	public static ClockSnapshot fromClock(Clock clock) {
		ClockSnapshot snapshot = create();
		snapshot.setSavedTime(System.currentTimeMillis());
		snapshot.setSummary(clock.getText());
		snapshot.setClock(clock.copy());
		return snapshot;
	}

	public final void setSnapshotId(long value) {
		snapshotId = value;
	}

	public final void setSummary(String value) {
		summary = value;
	}

	public final long getSavedTime() {
		return savedTime;
	}

	public final void setSavedTime(long value) {
		savedTime = value;
	}

	public final void setClock(Clock value) {
		clock = value;
	}

	public final String getSummary() {
		return summary;
	}

	public final Clock getClock() {
		return clock;
	}
}
