/*
 * Keeps the fullscreen handling of FullscreenChromeClient, which receives the loading view and
 * video layout. It also mirrors page load progress into the activity's progress text and hides
 * that text once loading reaches 100.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torvonix.android.zdcalendar.live.view.FullscreenChromeClient;

final class VideoChromeClient extends FullscreenChromeClient {
    final VideoUrlActivity activity;

    VideoChromeClient(VideoUrlActivity activity, View loadingView, ViewGroup videoLayout) {
        super(loadingView, videoLayout);
        this.activity = activity;
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // Whatever orientation the page requests, the base class always receives 0.
        super.onShowCustomView(view, 0, callback);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // For example, progress 42 shows "42%". At 100 the text is hidden, and only the web
        // client's onPageStarted shows it again.
        this.activity.progressInfo.setText(progress + "%");
        if (progress == 100)
            this.activity.progressInfo.setVisibility(View.GONE);
    }
}
