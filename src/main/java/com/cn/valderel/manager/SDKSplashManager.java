/*
 * Singleton splash-ad manager. showSplashView stores its arguments in fields shared with
 * SDKManagerInterface and then asks for platform type "6". The base class later calls
 * executePlatform with each AdConfig, which hands the stored container and skip flag to the
 * executor.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.content.Context;
import android.view.ViewGroup;

public class SDKSplashManager extends SDKManagerInterface {

	private static class CreateSDKBannerManager {
		private static final SDKSplashManager INSTANCE = new SDKSplashManager();
	}

	public static final SDKSplashManager getInstance() {
		return CreateSDKBannerManager.INSTANCE;
	}

	private ViewGroup splashContainer;

	private boolean skipEnabled;

	public void showSplashView(Context context, String id, String appKey,
			ViewGroup splashContainer, boolean skipEnabled) {
		this.context = context;
		this.id = id;
		this.adKey = appKey;
		this.splashContainer = splashContainer;
		this.skipEnabled = skipEnabled;
		requesetPlatform("6");
	}

	@Override
	void executePlatform(AdConfig info) {

		if (executor != null) {
			executor.getSplash(context, splashContainer, listener,
					info, skipEnabled);
		}

	}

	/**
	 * The skip button defaults to enabled until showSplashView overrides it.
	 */
	private SDKSplashManager() {
		this.skipEnabled = true;
	}

	@Override
	public void onDestory() {
		// Base cleanup runs first, then the executor tears down the splash for this sid.
		super.onDestory();
		if (executor != null) {
			executor.onSplashDestory(sid);
		}
	}

}
