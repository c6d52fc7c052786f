package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Ringtone2;

import java.util.List;

public interface MediaLogic {

    /**
     * Lists ringtones and resolves default, current or typed ones.
     */
    List<Ringtone2> getRingtones();

    Ringtone2 getDefaultRingtone();

    Ringtone2 getCurrentRingtone();

    Ringtone2 getRingtone(int myType);
}
