/*
 * Subclass of AuthorizeActivity that supplies its own layout, title and WebView for a share
 * provider's authorization page. setupView builds the screen only in mode 1. The title comes from
 * the "title" extra or, failing that, from the provider name mapped to a string plus the authorize
 * suffix. getWebView returns the view found there, so it is null in other modes. CookieSyncManager
 * is created before super.onCreate and syncs only between onResume and onPause.
 */
package com.torvonix.android.zdcalendar;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvonix.android.common.share.AuthorizeActivity;

public class CustomAuthorizeActivity extends AuthorizeActivity {

    /**
     * Made visible by showProgress, which also sets loading; nothing in this class hides it again.
     */
    ProgressBar progressBar;
    private WebView webView2;
    boolean loading = false;

    /**
     * Field initializers run before onCreate, so the client already holds this activity when
     * setupView attaches it.
     */
    private WebChromeClient chromeClient = new CustomAuthorizeChromeClient(this);

    @Override
    public final void setupView() {
        if (getMode() == 1) {
            // requestWindowFeature must come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            setContentView(R.layout.authorize_activity);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_INDETERMINATE_ON);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
            findViewById(R.id.topbarBackBtn).setOnClickListener(new CustomAuthorizeCloseListener(this));
            String title = getIntent().getStringExtra("title");
            if (title == null) {
                String key = getProviderName();
                if (key != null) {
                    // -1 means no mapping. An unknown provider name leaves title null, so the
                    // title view keeps its layout text.
                    int resId = -1;
                    if ("SinaWeibo".equals(key)) {
                        resId = R.string.sina_weibo;
                    } else if ("Weixin".equals(key)) {
                        resId = R.string.weixin_circle;
                    } else if ("TencentWeibo".equals(key)) {
                        resId = R.string.tencent_weibo;
                    } else if ("Facebook".equals(key)) {
                        resId = R.string.facebook;
                    } else if ("QZone".equals(key)) {
                        resId = R.string.qzone;
                    }
                    String shareName = null;
                    if (resId > 0) {
                        shareName = getString(resId);
                    }
                    if (shareName != null) {
                        title = shareName + getString(R.string.authorize);
                    }
                }
            }
            if (title != null) {
                TextView titleTextView = (TextView) findViewById(R.id.topbarTitle);
                titleTextView.setText(title);
            }
            progressBar = (ProgressBar) findViewById(R.id.progress);
            webView2 = (WebView) findViewById(R.id.webview);
            webView2.setWebChromeClient(chromeClient);
        }
    }

    @Override
    public final WebView getWebView() {
        return webView2;
    }

    public final void showProgress() {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instance must exist before super.onCreate and before the getInstance calls in
        // onPause and onResume.
        CookieSyncManager.createInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消cookie的同步 保持instance的闭合
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开始cookie同步 保持instance的打开
        CookieSyncManager.getInstance().startSync();
    }
}
