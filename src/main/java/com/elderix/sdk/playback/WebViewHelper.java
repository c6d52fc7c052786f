/*
 * Wraps WebView lifecycle calls and sets common WebSettings. Pause, resume and teardown methods
 * are called directly on API 11 and later, and by reflection on older versions.
 */
package com.elderix.sdk.playback;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewHelper {

	private boolean useNativeCalls = false;
	
	public WebViewHelper() {
		int sdkInt = Build.VERSION.SDK_INT;
		// HONEYCOMB is API level 11.
		this.useNativeCalls = (sdkInt >= Build.VERSION_CODES.HONEYCOMB);
	}
	
	public final void destroy(WebView webView, DestroyCallback cb) {
		if(webView != null && webView.getSettings() != null) {
			if(this.useNativeCalls) {
				webView.getSettings().setDisplayZoomControls(false);
			}
			webView.setVisibility(View.GONE);
			invokeLifecycle(webView, "onDestroy");
			// cb must be non-null, and is called only when the WebView and its settings exist.
			cb.onDestroyed();
		}
	}
	
	public final void invokeLifecycle(WebView webView, String methodName) {
		if(webView == null)
			return;
		if(this.useNativeCalls)
		{
			// Names other than these three do nothing on this path.
			if (methodName.equals("onResume"))
				webView.onResume();
			else if (methodName.equals("onPause"))
				webView.onPause();
			else if (methodName.equals("onDestroy"))
			{
				webView.clearCache(true);
				ViewGroup parent = (ViewGroup)webView.getParent();
				if(parent != null)
					parent.removeView(webView);
				webView.clearHistory();
				webView.destroy();
			}
		}
		else try {
	      // Looks up a public no-argument method by name; any Error or Exception, such as a
	      // missing method, is ignored.
	      Class.forName("android.webkit.WebView")
	          .getMethod(methodName)
	          .invoke(webView);
	    }
	    catch(Error e) {}
	    catch(Exception e) {}
	}

	public static interface DestroyCallback {
		public void onDestroyed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void configure(WebSettings settings) {
		
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
	}
}
