/*
 * Shows an ad whose content is the HTML text of the profile's TAG asset, rendered in a WebView
 * under a white overlay and spinner while pages load. The web client sets pageLoading on page
 * start and clears it on finish. Each finish posts hideTask one second later, and that task hides
 * the loading views and sets timedOut. From then on, navigations from the page count as clicks and
 * open outside the WebView. Lifecycle calls are forwarded to the page through WebViewHelper, and
 * release completes only after the WebView is reported destroyed.
 */
package com.elderix.sdk.ad.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.playback.WebViewHelper;

/**
 * Ad display type that loads raw HTML content in an embedded WebView.
 * Shows a progress indicator during loading and hides it when the page is ready.
 */
public class HtmlCardAd extends BaseAdView {
    protected WebView webView = null;
    protected View overlay = null;
    protected ProgressBar progressBar = null;
    protected WebViewHelper jsBridge = null;
    protected boolean resumed = false;
    /**
     * True from onPageStarted until onPageFinished. hideTask checks it, so a page that starts
     * loading again within the one-second delay keeps the loading views up.
     */
    protected boolean pageLoading = false;
    /**
     * Set true the first time the loading views are hidden, and nothing in this class clears it.
     * handleUrl takes over navigation only after that.
     */
    protected boolean timedOut = false;
    /**
     * A single instance is reused for every post, so handler.removeCallbacks in handleUrl can
     * cancel a pending hide.
     */
    protected Runnable hideTask = new HtmlCardHideTask(this);

    public HtmlCardAd(Activity activity, AdType adType, AdProfile adProfile, EndCardFactory.EndCardListener clickListener) {
        super(activity, adType, adProfile, clickListener);
    }

    /**
     * Lets HtmlCardBridgeCallback run BaseAdView.release once the WebView is destroyed, because
     * this class's release only starts the destroy.
     */
    void superRelease() {
        super.release();
    }

    // Runs once the loading views have been hidden after the page finished
    protected void getDisplayTypeOrdinals() {
    }

    protected final void setChildVisibility(int visibility) {
        if (this.overlay != null) {
            this.overlay.setVisibility(visibility);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(visibility);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onAttached(RelativeLayout container) {
        super.onAttached(container);
        // jsBridge is created only here, so activate, deactivate and release need onAttached to
        // have run first.
        this.jsBridge = new WebViewHelper();
        container.setBackgroundColor(Color.BLACK);
        int width = getWidthConfig();
        int height = getHeightConfig();
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(width, height);
        webParams.addRule(13);
        String htmlContent = ((AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.TAG)).getContent();
        this.webView = new WebView(this.activity);
        WebViewHelper.configure(this.webView.getSettings());
        // Set before loadDataWithBaseURL, so the first page's start and finish events reach
        // HtmlCardWebClient.
        this.webView.setWebViewClient(new HtmlCardWebClient());
        this.webView.setLayoutParams(webParams);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        container.addView(this.webView);
        // Added after the WebView with the same layout params, so it covers the page until
        // setChildVisibility(View.GONE) runs.
        this.overlay = new View(this.activity);
        this.overlay.setBackgroundColor(Color.WHITE);
        this.overlay.setLayoutParams(webParams);
        container.addView(this.overlay);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(-2, -2);
        spinnerParams.addRule(13);
        this.progressBar = new ProgressBar(this.activity);
        this.progressBar.setId(10001);
        this.progressBar.setLayoutParams(spinnerParams);
        this.progressBar.setVisibility(View.GONE);
        container.addView(this.progressBar);
    }

    @Override
    public boolean activate() {
        if (!super.activate()) {
            return false;
        }
        this.resumed = true;
        this.jsBridge.invokeLifecycle(this.webView, "onResume");
        return true;
    }

    protected boolean handleUrl(WebView view, String url) {
        boolean consumed = false;
        // Every navigation cancels a pending hide. If the WebView then loads the page itself, its
        // onPageFinished posts the hide again.
        this.handler.removeCallbacks(this.hideTask);
        if (this.timedOut) {
            this.clickListener.onClick(view);
            try {
                String targetUrl = url;
                if (Uri.parse(url).getScheme() == null) {
                    targetUrl = "http://" + url;
                }
                Uri uri = Uri.parse(targetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
            } catch (Exception e) {
            }
            // After timedOut, returns true even when startActivity threw, so the WebView never
            // loads the link itself; before that, false lets the WebView load it in place.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final void release() {
        // BaseAdView.release is deferred to HtmlCardBridgeCallback, which clears webView and then
        // runs it.
        this.jsBridge.destroy(this.webView, new HtmlCardBridgeCallback(this));
    }

    @Override
    public final int getWidth() {
        return getWidthConfig();
    }

    @Override
    public boolean deactivate() {
        if (!super.deactivate()) {
            return false;
        }
        this.resumed = false;
        this.jsBridge.invokeLifecycle(this.webView, "onPause");
        return true;
    }

    @Override
    public final int getHeight() {
        return getHeightConfig();
    }

    /**
     * Factory for creating HtmlCardAd instances.
     */
    public static final class Factory implements EndCardFactory {
        @Override
        public final BaseAdView create(Activity activity, AdType adType, AdProfile adProfile, EndCardFactory.EndCardListener clickListener) {
            return new HtmlCardAd(activity, adType, adProfile, clickListener);
        }
    }

    private final class HtmlCardWebClient extends WebViewClient {
        private HtmlCardWebClient() {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the flag before posting, so hideTask, which runs 1000 ms later, acts unless
            // another page starts in the meantime.
            HtmlCardAd.this.pageLoading = false;
            HtmlCardAd.this.handler.postDelayed(HtmlCardAd.this.hideTask, 1000L);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            HtmlCardAd.this.pageLoading = true;
            HtmlCardAd.this.setChildVisibility(View.VISIBLE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return HtmlCardAd.this.handleUrl(view, url);
        }
    }
}
