package com.torvonix.android.zdcalendar.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.zdcalendar.R;

import java.net.URISyntaxException;

final class VideoWebViewClient extends WebViewClient {
    final VideoUrlActivity activity;

    VideoWebViewClient(VideoUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String tempUrl = url.toLowerCase();

        if (tempUrl.startsWith("market://details?id=")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            ActivityLauncher.startActivitySafely(activity, it);
        } else if (!tempUrl.startsWith("http") && !tempUrl.startsWith("https")) {
            if (tempUrl.startsWith("zdclock://")) {
                VideoUrlActivity.openWithUriHandler(activity, url);
            } else {
                Intent intent = null;
                // Malformed URIs and any exception from parsing or launching are swallowed,
                // leaving the current page as it was.
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Forcing the browsable category and clearing the component and selector
                    // limits the launch to activities that accept browsable intents, instead of a
                    // component named inside the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String packageStr = intent.getPackage();
                    // Only launch the intent when its target package is installed
                    boolean isExist = PackageUtils2.isInstalled(activity.getApplicationContext(), packageStr);
                    if (isExist) {
                        activity.startActivity(intent);
                    }
                } catch (URISyntaxException e) {
                } catch (Exception e) {
                }
            }
        } else {
            view.loadUrl(url);
        }
        // Returning true tells WebView the client handled every URL, including web links it loads
        // itself via loadUrl.
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Raised at every page start, undoing the clear made by the download listener.
        activity.autoLoad = true;
        activity.findViewById(R.id.webView_progressBar).setVisibility(View.VISIBLE);
        activity.progressInfo.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Skips all view updates once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        // Any exception from view lookups or the cast skips the rest of the UI update, but the
        // super call below still runs.
        try {
            activity.findViewById(R.id.webView_progressBar).setVisibility(View.GONE);
            activity.progressInfo.setVisibility(View.GONE);
            TextView errorView = (TextView) activity.findViewById(R.id.textErrorView);
            // Set by onReceivedError during this load. The history is then cleared and the network
            // error text shown instead of the page.
            if (activity.loadingFlag) {
                activity.webView.clearHistory();
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.update_network_not_available);
            } else {
                activity.loadingFlag = false;
                activity.webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Marks the load as failed and hides the web view, so onPageFinished then shows the
            // error text.
            activity.loadingFlag = true;
            activity.webView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
