package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class RingtoneItemClickListener implements DialogInterface.OnClickListener {

    final RingtonePickerHelper owner;

    RingtoneItemClickListener(RingtonePickerHelper ringtonepickerhelper) {
        this.owner = ringtonepickerhelper;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.selectedIndex = i;
        // Drops any pending preview, so rapid taps play only the latest choice.
        owner.handler.removeCallbacks(owner.playTask);
        owner.playIndex = i;
        owner.handler.postDelayed(owner.playTask, 0L);
    }
}
