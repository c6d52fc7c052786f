/*
 * Lookup of Ringtone2 alarm sounds: the full list, the default, the next one, and one chosen by
 * its int id.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Ringtone2;

import java.util.List;

public interface MediaLogic {

    List<Ringtone2> getAlarms();

    Ringtone2 getDefaultAlarm();

    Ringtone2 getNextAlarm();

    Ringtone2 getAlarmById(int alarmType);
}
