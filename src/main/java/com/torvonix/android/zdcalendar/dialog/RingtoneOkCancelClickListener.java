/*
 * Turns an OK or cancel press into resultCode and resultUri on the helper after stopping any
 * preview. It then dismisses the dialog, which lets the dismiss listener report the result.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;
import android.net.Uri;

final class RingtoneOkCancelClickListener implements DialogInterface.OnClickListener {

    final RingtonePickerHelper owner;

    RingtoneOkCancelClickListener(RingtonePickerHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean accepted;
        // The positive button accepts; every other button cancels and clears the result.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            accepted = true;
        } else {
            accepted = false;
        }
        owner.ringtoneManager.stopPreviousRingtone();
        Uri uri;
        if (accepted) {
            // selectedIndex and initialIndex both start at -1, so OK with no row tapped gives a
            // null URI. Rows below defaultCount are built-in sounds and later rows index the
            // system cursor: with three built-ins and an offset of 0, row 5 reads cursor position
            // 2.
            if (owner.selectedIndex == owner.initialIndex) {
                uri = null;
            } else if (owner.selectedIndex < owner.defaultCount) {
                uri = owner.defaultUris[owner.selectedIndex];
            } else {
                int position = (owner.selectedIndex - owner.defaultCount) - owner.ringtoneOffset;
                uri = owner.ringtoneManager.getRingtoneUri(position);
            }

            // Code 0 marks acceptance and 1 marks cancellation.
            owner.resultCode = 0;
            owner.resultUri = uri;
        } else {
            owner.resultCode = 1;
            owner.resultUri = null;
        }
        dialog.dismiss();
    }
}
