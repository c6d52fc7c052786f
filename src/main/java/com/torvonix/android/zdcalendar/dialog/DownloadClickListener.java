/*
 * Handles the download button of DownloadClockDialog: it hands a hard-coded download URL to
 * CalendarUtils.openDownloadPage with the dialog's context, then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class DownloadClickListener implements View.OnClickListener {
    final DownloadClockDialog dialog;

    DownloadClickListener(DownloadClockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String url = "http://download.example/app/app_latest.apk";
        CalendarUtils.openDownloadPage(dialog.getContext(), url);
        dialog.dismiss();
    }
}
