/*
 * Web view screen that plays the video content of a page. onCreate picks the URL from one of three
 * sources and configures the web view with JavaScript, plugins, DOM storage and a chrome client
 * that hosts fullscreen video. Connectivity changes either show a retry dialog or reload the URL.
 * URIs can be handed to UriHandlerProxyActivity, whose result 14 may carry a string that is then
 * loaded in the page.
 */
package com.torvonix.android.zdcalendar.live;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.push.PushLimit;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.live.view.FullscreenChromeClient;
import com.torvonix.android.zdcalendar.live.view.NetworkUnavailableDialog;
import com.torvonix.android.zdcalendar.live.view.VideoEnabledWebView;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdclock.model.PageState;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.UrlInfo;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class VideoUrlActivity extends BaseUIActivity {

	/**
	 * Created on the first disconnect and reused for later ones.
	 */
	private NetworkUnavailableDialog customViewHelper;
	VideoEnabledWebView webView;
	boolean loadingFlag;
	/**
	 * Found in onCreate inside the inflated downloading layout.
	 */
	TextView progressInfo;
	private FullscreenChromeClient chromeClient;
	private String url;
	/**
	 * -1 means the screen was not opened for a cached push live entry.
	 */
	protected int itemIndex = -1;
	protected PageState currentItem;
	protected List<PageState> items = null;
	/**
	 * Static, and regenerated on every openWithUriHandler call before being sent as the
	 * verification extra.
	 */
	static String verificationToken;
	private boolean fromPush = false;

	/**
	 * Copies all of this activity's extras into the proxy intent, then adds the token and sets the
	 * URI as data. If no activity can handle it, nothing happens.
	 */
	static void openWithUriHandler(VideoUrlActivity activity, String uri) {
		verificationToken = UUID.randomUUID().toString();
		Intent intent = new Intent(activity, UriHandlerProxyActivity.class);
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("verification", verificationToken);
		intent.setData(Uri.parse(uri));
		try {
			activity.startActivityForResult(intent, 14);
		} catch (ActivityNotFoundException e) {
			// no activity can handle the uri
		}
	}
	
	@SuppressLint("NewApi")
	final void updateTitleBarPadding(boolean showTitlebar) {
		setTitleBarVisible(showTitlebar);
        if (webView != null) {
            final ViewGroup content = (ViewGroup) findViewById(R.id.content);
            content.setPadding(0, showTitlebar? getResources().getDimensionPixelSize(
                    R.dimen.title_bar_height) : 0, 0, 0);
        }
    }

	private boolean hasItemIndex() {
		return itemIndex != -1;
	}

	@Override
	protected final void onLoadData() {
		finish();
	}

	@Override
	protected final void onNetworkChanged(boolean connected) {
		if (connected) {
			if (customViewHelper != null) {
				customViewHelper.dismiss();
			}
			webView.loadUrl(url);
		} else {
			if (customViewHelper == null) {
				customViewHelper = new NetworkUnavailableDialog(this,new VideoUrlCallback(this));
			}
			customViewHelper.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results come only from openWithUriHandler. A js_callback string, if present, is passed
		// to loadUrl.
		if (requestCode == 14) {
			if (data != null) {
				String jsCallback = data.getStringExtra("js_callback");
				if (jsCallback != null) {
					webView.loadUrl(jsCallback);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title bar and removes its padding; any other orientation restores
		// both.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateTitleBarPadding(false);
		} else {
			updateTitleBarPadding(true);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout_card);
        
        // The cached lives are loaded before the index is read. items.get below expects a non-null
        // list and an index in range.
        this.items = PushLiveManager.getInstance(getApplicationContext()).getCachedLives();

		ViewGroup parent = (ViewGroup) findViewById(R.id.base_body);
		getLayoutInflater().inflate(R.layout.page_downloading_layout, parent);
		progressInfo = (TextView) findViewById(R.id.progress_info);

        final PushLimit limit = (PushLimit) getIntent()
                .getSerializableExtra("push_info");
        this.itemIndex = getIntent().getIntExtra("com.torvonix.android.zdclock.PUSH_LIVE_INDEX", -1);
        
        // Precedence: push live index first, then the push_info label, then the webview_url extra.
        // For example, an intent carrying index 2 and push_info uses the current node URL of
        // items[2] and leaves fromPush false.
        if (hasItemIndex()) {
            currentItem = items.get(itemIndex);
            url = ((UrlInfo) Content.parse(currentItem.getCurrentNode())).getUrl();
        } else if (limit != null) {
            fromPush = true;
            url = limit.getLabel();
        }  else {
            url = getIntent().getStringExtra("webview_url");
		}
		
		showLeftBackIcon();
		
		webView = (VideoEnabledWebView) findViewById(R.id.WebView);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (AppInfo.getApiLevel() >= Build.VERSION_CODES.FROYO) {
			AppInfo.getApiLevel();
		}
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		if (AppInfo.getApiLevel() >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setDomStorageEnabled(true);
		}
		// File access stays enabled, while access from file URLs is turned off on API 16 and
		// above.
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setAllowFileAccess(true);
		if (AppInfo.getApiLevel() >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setUseWideViewPort(true);
		// Pages are never served from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new VideoWebViewClient(this));
		// The for_video frame is given to the chrome client to host fullscreen video, and
		// fullscreen changes go to VideoFullscreenListener.
		chromeClient = new VideoChromeClient(this, webView,
				(FrameLayout) findViewById(R.id.for_video));
		chromeClient.setFullscreenListener(new VideoFullscreenListener(this));
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new VideoDownloadListener(this));
		webView.loadUrl(url);
		
		// Registered last in onCreate and unregistered in onDestroy.
		registerConnectivityReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Fullscreen video is hidden before the web view is emptied and destroyed.
		if (chromeClient != null) {
			chromeClient.onHideCustomView();
		}
		webView.removeAllViews();
		webView.destroy();
		unregisterConnectivityReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back order: leave fullscreen video first, then finish when opened for a push live index,
		// otherwise decide by the current page URL.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (chromeClient != null && chromeClient.isCustomViewShowing()) {
				chromeClient.onHideCustomView();
			} else if (hasItemIndex()) {
				if (items != null && items.size() != 0)
					finish();
				else 
					finish();
			} else {
				final String topUrl = webView.getUrl();
				// On the live home page with the built query string, the default back handling
				// runs. A push-opened page elsewhere inside the live site goes to that home page
				// instead. Any other push-opened page finishes. Otherwise the web history is used
				// if possible.
				if (topUrl != null && topUrl.equalsIgnoreCase("http://m.live.example/live/" + LiveUtils.buildQueryString(this))) {
					return super.onKeyDown(keyCode, event);
				} else if (fromPush && topUrl != null && topUrl.contains("http://m.live.example/live/")) {
					webView.loadUrl("http://m.live.example/live/" + LiveUtils.buildQueryString(this));
					return true;
				} else if (fromPush) {
					finish();
					return super.onKeyDown(keyCode, event);
				} else if (webView.canGoBack()) {
					webView.goBack();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only the webview_url extra is considered, and a null value leaves the current page as it
		// is.
		url = getIntent().getStringExtra("webview_url");
		if (url != null && webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();
		if (chromeClient != null && chromeClient.isCustomViewShowing()) {
			chromeClient.onHideCustomView();
		}
		
		// Below API 11, empty HTML is loaded in place of WebView.onPause, which replaces the page.
		if (AppInfo.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		} else {
			webView.loadData("", "text/html", "utf-8");
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if (AppInfo.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateTitleBarPadding(false);
		} else {
			updateTitleBarPadding(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// While autoLoad is true, every start re-checks the network state.
		if (autoLoad) {
			refreshNetworkState();
		}
	}

	boolean autoLoad = true;
}
