/*
 * Mirrors a web page's loading progress onto the authorize activity's progress bar, and hides the
 * bar once loading is done.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CustomAuthorizeChromeClient extends WebChromeClient {
    final CustomAuthorizeActivity host;

    CustomAuthorizeChromeClient(CustomAuthorizeActivity host) {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        host.progressBar.setProgress(progress);
        // The bar hides only when host.loading is false and progress has reached the bar's max.
        // For example, 100 of 100 with loading still true keeps it visible.
        if (!host.loading && progress >= host.progressBar.getMax()) {
            host.progressBar.setVisibility(View.GONE);
        } else {
            host.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
