/*
 * Reads ringtone settings from the setting DAO and fills gaps. A missing record becomes a built-in
 * default, and a record without a path takes the default's or the account's name and path.
 * getInstance keeps one instance bound to the application context. getNextAlarm prefers the record
 * with id 22 and otherwise returns the DAO's general setting.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.SettingDao;
import com.torvonix.android.zdclock.logic.MediaLogic;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.util.AccountUtil;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public final class AlarmStore implements MediaLogic {

	private Context context;
	private SettingDao alarmDao;

	/**
	 * Created on the first getInstance call; later calls ignore the context they pass.
	 */
	private static MediaLogic instance;

	private AlarmStore(final Context context) {
		this.context = context;
		alarmDao = DaoFactory.getSettingDao(context);
	}

	static MediaLogic getInstance(final Context context) {
		if (instance == null) {
			instance = new AlarmStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * With a path but no name, the name becomes the file name without directories or extension.
	 * With no path, both come from AccountUtil's array: index 0 is the name and index 1 the path.
	 */
	private void fillSoundInfo(final Ringtone2 alarm) {
		String ringtoneName = alarm.getRingtoneName();
		String ringtonePath = alarm.getRingtonePath();
		if (StringUtils.isNotEmpty(ringtonePath)) {
			if (!StringUtils.isNotEmpty(ringtoneName)) {
                String name = null;
                if (ringtonePath != null) {
                    String fileName = ringtonePath.substring(ringtonePath.lastIndexOf('/') + 1);
                    int index = fileName.lastIndexOf('.');
                    // The directories and the extension are stripped:
                    // "/sdcard/a.mp3" becomes "a".
                    name = (index != -1) ? fileName.substring(0, index) : fileName;
                }
				alarm.setRingtoneName(name);
			}
		} else {
			String[] tempRingInfo = AccountUtil.getAlarmAccount(context);
			alarm.setRingtoneName(tempRingInfo[0]);
			alarm.setRingtonePath(tempRingInfo[1]);
		}
	}

	@Override
	public final Ringtone2 getAlarmById(final int alarmType) {
		// An unknown id gets the default settings retagged with that id; a stored record without a
		// path borrows the default's path and name.
		Ringtone2 alarm = alarmDao.getSettingById(alarmType);
		if (null == alarm) {
			alarm = getDefaultAlarm();
			alarm.setTid(alarmType);
		} else {
			if (!StringUtils.isNotEmpty(alarm.getRingtonePath())) {
				Ringtone2 defaultAlarm = getDefaultAlarm();
				alarm.setRingtonePath(defaultAlarm.getRingtonePath());
				alarm.setRingtoneName(defaultAlarm.getRingtoneName());
			}
			fillSoundInfo(alarm);
		}
		return alarm;
	}

	@Override
	public final List<Ringtone2> getAlarms() {
		return alarmDao.findAll();
	}

	@Override
	public final Ringtone2 getDefaultAlarm() {
		// Id -1 holds the user's default. Without it, a fresh one vibrates at 80 percent volume
		// with fade-in and duration -1, which AlarmRinger plays once.
		Ringtone2 alarm = alarmDao.getSettingById(-1);
		if (null == alarm) {
			String[] infos = AccountUtil.getAlarmAccount(context);
			alarm = new Ringtone2();
			alarm.setTid(-1);
			alarm.setVibrate(true);
			alarm.setVolumeValue(80);
			alarm.setRingtoneName(infos[0]);
			alarm.setRingtonePath(infos[1]);
			alarm.setCresc(true);
			alarm.setDuration(-1L);
		} else {
			fillSoundInfo(alarm);
		}
		return alarm;
	}

	@Override
	public final Ringtone2 getNextAlarm() {
		// When id 22 is absent, falls back to the DAO's general setting.
		Ringtone2 alarm = alarmDao.getSettingById(22);
		if (null == alarm) {
			alarm = alarmDao.getSetting();
		}
		return alarm;
	}
}
