/*
 * Shows a localized web page in a WebView, or a no-network message when offline. onCreate enables
 * JavaScript, disables file access, installs an error-aware client and a download listener, then
 * builds the page address. That address comes from the default locale plus query parameters for
 * the app, channel, version and device identity. Back presses step through the WebView history
 * before the activity is left.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.stat.DeviceInfo;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.Locale;

public class WebViewActivity extends Activity {

    WebView webView;
    boolean loadFailed;

    // Opens the download page for the given source page
    static void openDownloadingPage(WebViewActivity activity, String page) {
        Intent intent = new Intent(activity, DownloadingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DownloadFromPage", page);
        bundle.putInt("Downloadwhich", 3);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_layout);
		
		webView = (WebView) findViewById(R.id.WebView);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setAllowFileAccess(false);
		s.setBuiltInZoomControls(false);
		
		webView.setWebViewClient(new ErrorAwareWebViewClient(this));

		if (CalendarUtils.isNetworkConnected(getApplicationContext())) {
			String locale = Locale.getDefault().toString();
			String languageIndex = "en";
			// Mainland Chinese locales, with or without the Hans script tag, map to cn. Hong Kong
			// and Taiwan, with or without Hant, map to tw. Every other locale, zh_SG included,
			// falls back to en. Example: zh_TW_#Hant loads index_tw.html.
			if (locale.equalsIgnoreCase("zh_CN") || locale.equalsIgnoreCase("zh_CN_#Hans")) {
				languageIndex = "cn";
			} else if (locale.equalsIgnoreCase("zh_HK") || locale.equalsIgnoreCase("zh_TW")
					|| locale.equalsIgnoreCase("zh_HK_#Hant") || locale.equalsIgnoreCase("zh_TW_#Hant")) {
				languageIndex = "tw";
			}
	
			String rootURL = String.format("http://www.calendar-vendor.example/mobile/web/index_%s.html", languageIndex);
			Uri.Builder builder = Uri.parse(rootURL).buildUpon();
			// The full locale string, e.g. zh_CN_#Hans, is also passed as local_lang, so the
			// server gets more detail than the page suffix carries.
			builder.appendQueryParameter("page_ver", "2").appendQueryParameter("appName", "zdcalendar")
					.appendQueryParameter("sid", "YOUR_APP_SID").appendQueryParameter("local_lang", locale)
					.appendQueryParameter("channel", getString(R.string.channel))
            .appendQueryParameter("ver", AppInfo.getVersionName(this)).appendQueryParameter("uuid", DeviceInfo.getDeviceIdentity(this));
			
			webView.loadUrl(builder.build().toString());
		} else {
			TextView tv = (TextView) findViewById(R.id.textErrorView);
			// Offline, nothing is loaded and the error text is shown instead; the download
			// listener below is still attached.
			webView.clearHistory();
			tv.setVisibility(View.VISIBLE);
			tv.setText(getString(R.string.no_net));
		}
		
		DownloadListener listener = new WebDownloadListener(this);
		webView.setDownloadListener(listener);

    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // The back button navigates the WebView's history first.
            webView.goBack();
            return true;
    	}
    	// With no history left, the default handling finishes the activity.
    	return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryReporter.initFlurry(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);

	}
}
