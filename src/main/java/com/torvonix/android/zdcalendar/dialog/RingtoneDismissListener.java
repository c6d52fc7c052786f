/*
 * Runs on every dialog close. It stops any preview, passes the stored result code and URI to the
 * callback, deactivates the ringtone cursor and releases the sound player.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class RingtoneDismissListener implements DialogInterface.OnDismissListener {

    final RingtonePickerHelper owner;

    RingtoneDismissListener(RingtonePickerHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.ringtoneManager != null) {
            owner.ringtoneManager.stopPreviousRingtone();
        }
        // A close without a button press reports the constructor defaults: code 1 with the
        // existing URI.
        if (owner.callback != null) {
            owner.callback.onRingtoneSelected(owner.resultCode, owner.resultUri);
        }
        owner.ringtoneManager.getCursor().deactivate();
        owner.ringtoneSource.release();
    }
}
