/*
 * Cancels DownloadClockDialog rather than dismissing it, so any cancel listener on the dialog also
 * runs.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class NextTimeClickListener implements View.OnClickListener {
    final DownloadClockDialog dialog;

    NextTimeClickListener(DownloadClockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
