/*
 * Holds the settings of one reminder: start and end times, label, repeat type, volume, hour,
 * minute, alarm id and a list of ids filled from a comma-separated string.
 */
package com.torvonix.android.zdclock.model;

import com.torvonix.android.zdclock.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ReminderSettings implements Serializable {
	private long startTime;
	private long endTime;
	private String label;
	private List<Long> ids = new ArrayList<Long>();
	private int repeatType;
	private int volume;
	private int hour;
	private int minute;
	private long alarmId;

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Appends rather than replaces, so calling it twice adds the ids twice. Segments that are
	 * empty or fail Long.parseLong are skipped: "3,,x,7" adds 3 and 7, and " 4" with a leading
	 * space is dropped.
	 */
	public void parseIds(String idsString) {
		if (StringUtils.isNotEmpty(idsString)) {
			String[] numbers = idsString.split(",");
			if (numbers != null) {
				if (ids == null) {
					ids = new ArrayList<Long>();
				}
				for (String s : numbers) {
					if (StringUtils.isNotEmpty(s)) {
						long id;
						try {
							id = Long.parseLong(s);
							ids.add(id);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
}
