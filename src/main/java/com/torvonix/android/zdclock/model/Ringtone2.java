/*
 * Ringtone settings attached to a Clock: the audio path and name, volume, tid, fade-in and vibrate
 * flags, a play duration, an audio stream type, a restore-volume flag and a whenErrorToPlay
 * counter. The six-argument constructor fills the settings with volume 80, while the empty one
 * leaves every field at 0, false or null. setLooping encodes looping in duration, using -1 for a
 * single play. copy builds a new object field by field, and clone delegates to it. toString lists
 * the fields for logs.
 */
package com.torvonix.android.zdclock.model;

import java.io.Serializable;

/**
 * 闹钟视图铃声设置对象.
 */
public final class Ringtone2 implements Serializable {

	/** 初始化空的铃声对象. */
	public Ringtone2() {

	}

	/** 初始化默认的铃声对象. 已设置了默认的音量. */
	public Ringtone2(int tid, boolean isCresc, boolean isVibrate,
			long duration, String name, String path) {
		volumeValue = 80;
		this.tid = tid;
		cresc = isCresc;
		vibrate = isVibrate;
		// The deprecated silent flag is set to true for every ringtone made by this constructor.
		silentRing = true;
		this.duration = duration;
		ringtoneName = name;
		ringtonePath = path;
	}

	/** 提示音的音频流类型. */
	private int audioStreamType;
	/** 铃声主键. */
	private long ringtoneId;
	/** 时长. */
	private long duration;
	/** 名称. */
	private String ringtoneName;
	/** 音频存储路径. */
	private String ringtonePath;
	private int tid;

	/**
	 * Only resetWhenErrorToPlay writes this field here, setting it to 0. copy carries it over.
	 */
	private int whenErrorToPlay;
	/** 是否是渐强铃声. */
	private boolean cresc;
	/** 是否静音. */
	@Deprecated
	private boolean silentRing;
	/** 是否播放震动. */
	private boolean vibrate;
	/** 是否需要恢复音量. */
	private boolean restoreVolume;
	/** 闹钟视图定义的铃声音量. */
	private int volumeValue;

	public final int getVolumeValue() {
		return volumeValue;
	}

	public final void setRingtonePath(String value) {
		ringtonePath = value;
	}

	public final void setCresc(boolean isCresc) {
		cresc = isCresc;
	}

	public final void setVolumeValue(int value) {
		volumeValue = value;
	}

	public final void setRingtoneId(long id) {
		ringtoneId = id;
	}

	public final int getTid() {
		return tid;
	}

	public final void setRingtoneName(String value) {
		ringtoneName = value;
	}

	public final void setVibrate(boolean isVibrate) {
		vibrate = isVibrate;
	}

	public final void setTid(int value) {
		tid = value;
	}

	public final void setDuration(long value) {
		duration = value;
	}

	/**
	 * A duration of -1 plays the tone once; any other duration loops it until that time (0: up
	 * to one hour) has passed.
	 */
	public final void setLooping(boolean looping) {
		// Turning looping off always sets -1. Turning it on only replaces -1 with 0 and keeps any
		// other duration. Example: 30000 stays 30000 when looping is turned on, becomes -1 when it
		// is turned off, then 0 when it is turned on again.
		if (!looping) {
			duration = -1L;
		} else if (duration == -1L) {
			duration = 0L;
		}
	}

	public final boolean isCresc() {
		return cresc;
	}

	/**
	 * 设置提示音的音频流类型.
	 */
	public final void setAudioStreamType(int value) {
		audioStreamType = value;
	}

	@Deprecated
	public final void setSilentRing(boolean isSilentRing) {
		silentRing = isSilentRing;
	}

	/**
	 * Delegates to copy, so callers get a new Ringtone2 built field by field rather than an
	 * Object.clone result.
	 */
	@Override
	public final Object clone() {
		return copy();
	}

	public final boolean isVibrate() {
		return vibrate;
	}

	public final long getDuration() {
		return duration;
	}

	@Deprecated
	public final boolean isSilentRing() {
		return silentRing;
	}

	public final String getRingtonePath() {
		return ringtonePath;
	}

	public final String getRingtoneName() {
		return ringtoneName;
	}

	/**
	 * 获取对象的拷贝.
	 * 
	 * @return
	 */
	public final Ringtone2 copy() {
		Ringtone2 ringtone2 = new Ringtone2();
		if (this != null) {
			ringtone2.duration = this.duration;
			ringtone2.ringtoneId = this.ringtoneId;
			ringtone2.cresc = this.cresc;
			ringtone2.silentRing = this.silentRing;
			ringtone2.vibrate = this.vibrate;
			ringtone2.tid = this.tid;
			ringtone2.volumeValue = this.volumeValue;
			ringtone2.ringtonePath = this.ringtonePath;
			ringtone2.ringtoneName = this.ringtoneName;
			ringtone2.whenErrorToPlay = this.whenErrorToPlay;
		}
		return ringtone2;
	}

	public final int getWhenErrorToPlay() {
		return whenErrorToPlay;
	}

	public final void resetWhenErrorToPlay() {
		whenErrorToPlay = 0;
	}

	public final int getAudioStreamType() {
		return audioStreamType;
	}

	public final boolean isRestoreVolume() {
		return restoreVolume;
	}

	public final void enableRestoreVolume() {
		// No method in this class sets the flag back to false, so once enabled it stays on for
		// this object.
		restoreVolume = true;
	}

	@Override
	public final String toString() {
		// Produces a comma-separated list of name=value pairs for logging. The path and name print
		// as "null" when unset.
		StringBuilder sb = new StringBuilder();
		sb.append("ringtoneName=");
		sb.append(ringtoneName);
		sb.append(",");

		sb.append("ringtonePath=");
		sb.append(ringtonePath);
		sb.append(",");

		sb.append("volumeValue=");
		sb.append(volumeValue);
		sb.append(",");

		sb.append("tid=");
		sb.append(tid);
		sb.append("isCresc=");
		sb.append(cresc);
		sb.append(",");

		sb.append("isVibrate=");
		sb.append(vibrate);
		sb.append(",");

		sb.append("duration=");
		sb.append(duration);
		sb.append(",");

		sb.append("isSilentRing=");
		sb.append(silentRing);
		sb.append(",");
		sb.append("whenErrorToPlay=");
		sb.append(whenErrorToPlay);
		sb.append(",");
		sb.append("audioStreamType=");
		sb.append(audioStreamType);
		sb.append(",");
		sb.append("isRestoreVolume=");
		sb.append(restoreVolume);
		return sb.toString();
	}
}
