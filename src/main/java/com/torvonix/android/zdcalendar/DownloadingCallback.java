package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdclock.util.DataStore;

/**
 * Forwards download events to the host screen. Each terminal callback cancels the notification and
 * finishes the activity.
 */
final class DownloadingCallback implements DataStore.Callback {
    final DownloadingActivity host;

    DownloadingCallback(DownloadingActivity host) {
        this.host = host;
    }

    @Override
    public final void onSize(long size) {
        DownloadingActivity.fileSize = size;
        // ProgressBar takes int values, so the size and each progress value are both narrowed to
        // int.
        host.progressBar.setMax((int) size);
    }

    @Override
    public final void onProgress(long progress) {
        host.progressBar.setProgress((int) progress);
    }

    @Override
    public final void onFinished() {
        host.showToast(host.getResources().getString(R.string.download_f));
        DownloadingActivity.access$2200();
        // The notification is keyed by the icon resource id, so cancel must use that same id.
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        host.finish();
    }

    @Override
    public final void onError(String error) {
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        DownloadingActivity.access$2300(host, error);
        host.finish();
    }

    @Override
    public final void onCancelled() {
        DownloadingActivity.access$2200();
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        host.finish();
    }
}
