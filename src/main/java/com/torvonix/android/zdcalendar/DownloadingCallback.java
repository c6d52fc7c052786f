/*
 * Relays download events to the downloading activity. The start size and the progress drive its
 * progress bar. Completion, error and cancel each call clearDownload, cancel the notification
 * whose id is R.drawable.zdclock_icon, and finish the activity.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdclock.util.FileDownloader;

final class DownloadingCallback implements FileDownloader.DownloadListener {
    final DownloadingActivity host;

    DownloadingCallback(DownloadingActivity host) {
        this.host = host;
    }

    @Override
    public final void onStart(long size) {
        // The size goes into a static field, so it belongs to the class rather than to this host.
        DownloadingActivity.fileSize = size;
        // Size and progress are both cast to int, so the bar's max and its progress stay on the
        // same scale.
        host.progressBar.setMax((int) size);
    }

    @Override
    public final void onProgress(long progress) {
        host.progressBar.setProgress((int) progress);
    }

    @Override
    public final void onComplete(String filePath) {
        host.showToast(host.getResources().getString(R.string.download_f));
        DownloadingActivity.clearDownload();
        // On completion the install starts after clearDownload, and the activity finishes last.
        host.installApk(filePath);
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        host.finish();
    }

    @Override
    public final void onError() {
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        DownloadingActivity.clearDownload();
        host.showToast(host.getResources().getString(R.string.download_failed));
        host.finish();
    }

    @Override
    public final void onCancel() {
        DownloadingActivity.clearDownload();
        host.notificationManager.cancel(R.drawable.zdclock_icon);
        host.finish();
    }
}
