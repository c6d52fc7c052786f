/*
 * Handles the button of the sdcard dialog: it opens the app's settings through CalendarUtils with
 * the captured context, then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class SdcardDialogClickListener implements DialogInterface.OnClickListener {
    final Context context;

    SdcardDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CalendarUtils.openAppSettings(context);
        dialog.dismiss();
    }
}
