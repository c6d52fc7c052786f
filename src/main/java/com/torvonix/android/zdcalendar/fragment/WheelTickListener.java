/*
 * Plays the wheel tick sound on each wheel value change, but only while the picker's sound player
 * exists and its wheels are not being set from code.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class WheelTickListener implements OnWheelChangedListener {
    final DatePickerDialog owner;

    WheelTickListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int newValue) {
        if (owner.soundPlayer != null && owner.wheelsReady) {
            owner.soundPlayer.playSoundById(R.raw.wheel);
        }
    }
}
