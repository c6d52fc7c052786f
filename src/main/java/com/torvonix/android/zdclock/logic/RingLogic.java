package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.AlarmRinger;
import com.torvonix.android.zdclock.logic.impl.error.StrikeSettingException;
import com.torvonix.android.zdclock.model.Ringtone2;

public interface RingLogic {
    /**
     * startAlarm throws StrikeSettingException when the ringer mode does not let the tone sound.
     */
    public void startAlarm(Ringtone2 ringtone2) throws StrikeSettingException;

    public void stopPlayback();

    /** Sounds the hourly strike for the given trigger time. */
    public void checkStrike(long triggerTime);

    public void addCallback(AlarmRinger.PlaybackCallback callback);
}
