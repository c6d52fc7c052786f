/*
 * Cancels the running download if a downloader exists. The cancel toast is shown either way, even
 * when there is nothing to cancel.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class DownloadingCancelListener implements View.OnClickListener {
    final DownloadingActivity host;

    DownloadingCancelListener(DownloadingActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if (DownloadingActivity.downloader != null) {
            DownloadingActivity.downloader.cancel();
        }
        host.showToast(host.getResources().getString(R.string.cancel_download));
    }
}
