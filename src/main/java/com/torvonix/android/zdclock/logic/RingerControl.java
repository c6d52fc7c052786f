package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.AlarmRinger;
import com.torvonix.android.zdclock.logic.impl.error.RingtoneException;
import com.torvonix.android.zdclock.model.Ringtone2;

public interface RingerControl {
    /**
     * play can throw RingtoneException; playById declares no checked exception.
     */
    public void play(Ringtone2 ringtone2) throws RingtoneException;

    public void playById(long ringtoneId);

    public void setCallback(AlarmRinger.PlaybackCallback callback);
}
