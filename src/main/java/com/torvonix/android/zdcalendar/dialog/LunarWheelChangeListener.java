/*
 * Plays the wheel sound on each wheel change of either picker in DatePickerFragment. It stays
 * silent when no SoundPlayer was given, or while updatePickers is setting dates in code.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.WheelView;

final class LunarWheelChangeListener implements OnWheelChangedListener {
    final DatePickerFragment panel;

    LunarWheelChangeListener(DatePickerFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int delta) {
        if (panel.listener != null && panel.suppressWheelEvents) {
            panel.listener.playSoundById(R.raw.wheel);
        }
    }
}
