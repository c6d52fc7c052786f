/*
 * Records the tapped row and schedules a preview for it, first removing any pending preview so
 * that only the latest tap plays.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class RingtoneItemClickListener implements DialogInterface.OnClickListener {

    final RingtonePickerHelper owner;

    RingtoneItemClickListener(RingtonePickerHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.selectedIndex = which;
        owner.handler.removeCallbacks(owner.playTask);
        owner.playIndex = which;
        owner.handler.postDelayed(owner.playTask, 0L);
    }
}
