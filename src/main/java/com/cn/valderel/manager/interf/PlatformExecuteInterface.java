/*
 * Contract each ad platform adapter implements so the managers can request interstitial, splash,
 * banner and feed ads through one type. Each kind also has a teardown method keyed by a session id
 * string.
 */
package com.cn.valderel.manager.interf;

import android.content.Context;
import android.view.ViewGroup;

import com.cn.valderel.ads.AdConfig;
import com.cn.valderel.manager.SDKBannerManager;
import com.cn.valderel.manager.SDKFeedManager;

public abstract class PlatformExecuteInterface {
	/**
	 * Public mutable flag shared by all callers of an adapter instance; it starts false.
	 */
	public boolean isIntShowing = false;

	public abstract void getInt(AdConfig info, Context context,
			AdsListener listener, boolean autoClick, boolean isVideo);

	public abstract void getSplash(Context context, ViewGroup splash_container,
			AdsListener listener, AdConfig info, boolean skipEnabled);

	public abstract void getBanner(AdConfig info,
			SDKBannerManager sdkBannerManager);

	public abstract void getFeed(Context ct, AdConfig info, SDKFeedManager ad);

	public abstract void showInt(Context ct);

	public abstract void onSplashDestory(String sid);

	public abstract void onDestory(String sid);

	public abstract void onBannerDestory(String sid);

	public abstract void onIntDestory(String sid);

}
