/*
 * Opens download links from the video web view in any app that can view the URL. It closes the
 * screen when the download is the page itself and there is no history to go back to.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class VideoDownloadListener implements DownloadListener {
    final VideoUrlActivity activity;

    VideoDownloadListener(VideoUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Cleared before the launch; the web client's onPageStarted sets it back to true.
        activity.autoLoad = false;
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this address.
        }
        // Runs even if no app could open the URL. It finishes only when the web view exists, has
        // no current URL or is showing this exact URL, and cannot go back.
        if ((this.activity.webView != null)
                && ((this.activity.webView.getUrl() == null)
                || (this.activity.webView.getUrl().equals(url)))) {
            if (!this.activity.webView.canGoBack())
                this.activity.finish();
        }
    }
}
