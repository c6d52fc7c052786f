package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;
import android.net.Uri;

final class RingtoneOkCancelClickListener implements DialogInterface.OnClickListener {

    final RingtonePickerHelper owner;

    RingtoneOkCancelClickListener(RingtonePickerHelper ringtonepickerhelper) {
        this.owner = ringtonepickerhelper;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        boolean flag;
        // Button value -1 accepts; every other value cancels and clears the result.
        if (i == -1) {
            flag = true;
        } else {
            flag = false;
        }
        owner.ringtoneManager.stopPreviousRingtone();
        Uri uri1;
        if (flag) {
            // Leaving the selection on its initial row returns a null URI, not that row's URI.
            if (owner.selectedIndex == owner.initialIndex) {
                uri1 = null;
            } else if (owner.selectedIndex < owner.defaultCount) {
                uri1 = owner.defaultUris[owner.selectedIndex];
            } else {
                // Cursor position, e.g. row 7 with 3 built-ins and offset 0 gives position 4.
                int l = (owner.selectedIndex - owner.defaultCount) - owner.ringtoneOffset;
                Uri uri2 = owner.ringtoneManager.getRingtoneUri(l);
                uri1 = uri2;
            }

            // 0 marks acceptance; the dismiss listener delivers it later.
            owner.resultCode = 0;
            owner.resultUri = uri1;
        } else {
            owner.resultCode = 1;
            owner.resultUri = null;
        }
        // Dismissing triggers the dismiss listener, which passes resultCode and resultUri to the
        // callback.
        dialoginterface.dismiss();
    }
}
