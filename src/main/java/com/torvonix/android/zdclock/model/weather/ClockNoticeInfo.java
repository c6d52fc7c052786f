/*
 * Snapshot of a Clock for notices: copies the id, name, label and type, asks the alarm logic for a
 * summary, and records the next alarm time.
 */
package com.torvonix.android.zdclock.model.weather;

import android.content.Context;

import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public final class ClockNoticeInfo extends ModelBase {
	private long id;
	private String title;
	private String content;
	private String ring;
	private int type;
	private long nextTime;
	
	public ClockNoticeInfo(Clock clock, Context context) {
		setCategory(0);
		id = clock.getId();
		title = clock.getName();
		ClockLogic alarmLogic = LogicFactory.getAlarmLogic(context);
		content = alarmLogic.getSummary(clock);
		ring = clock.getLabel();
		type = clock.getClockType();
		try {
			nextTime = clock.getNextAlarmTime();
			// A next time already in the past makes the logic refresh the clock, and the time is
			// then read again; any exception sets nextTime to -1.
			if (nextTime < System.currentTimeMillis()) {
				alarmLogic.refreshNotifyTime(clock);
				nextTime = clock.getNextAlarmTime();
			}
		} catch (Exception e) {
			nextTime = -1;
		}
		
	}

	public String getContent() {
		return content;
	}

}
