/*
 * Translucent host activity for an authorization flow whose behavior comes from a pluggable
 * delegate. onCreate reads the mode, provider name and a delegate class name from the intent and
 * instantiates the delegate reflectively. It then shows a WebView when the mode is 1 and hands
 * itself to the delegate. Later activity results are forwarded to the same delegate.
 */
package com.torvonix.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class AuthorizeActivity extends Activity {
	
	private int mode = 0;
	private String providerName;
	private ActivityDelegate delegate;
	private WebView webView;
	
	/**
	 * 读取Intent数据
	 * @param intent
	 * @return
	 */
	private boolean readIntentExtras(Intent intent) {
		if (intent == null) {
			return false;
		}
		
		mode = intent.getIntExtra("mode", 0);
		providerName = intent.getStringExtra("providerName");
		String className = intent.getStringExtra("activityDelegate");
		if (className == null) {
			return false;
		}
		
		try {
			// The class needs an accessible no-argument constructor and must implement
			// ActivityDelegate. Otherwise the delegate stays null and the activity only shows its
			// view.
			Object instance = Class.forName(className).newInstance();
			if (instance instanceof ActivityDelegate) {
				delegate = (ActivityDelegate) instance;
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void setupView() {
		if (mode == 1) {
			webView = new WebView(this);
			setContentView(webView);
		}
	}
	
	public final int getMode() {
		return mode;
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	public final String getProviderName() {
		return providerName;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (delegate != null) {
			delegate.handleActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setupView creates any content view, since a theme must be
		// applied before views are built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		readIntentExtras(getIntent());
		setupView();
		if (delegate != null) {
			delegate.onActivityCreate(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only mode 1 creates a WebView, so it can be null here.
		if (webView != null) {
			webView.destroy();
		}
	}
	
	/**
	 * 代理进行处理
	 */
	public interface ActivityDelegate {
		void onActivityCreate(AuthorizeActivity activity);
		void handleActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data);
	}
}
