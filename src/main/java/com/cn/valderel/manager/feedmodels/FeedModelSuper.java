/*
 * Base class for a single feed ad from any platform. Subclasses expose the ad's creative and app
 * fields, and this class turns clicks and impressions into reports plus listener callbacks. setObj
 * must run first, because getAid, handleClick and register all read the placement id, request and
 * listener it stores.
 */
package com.cn.valderel.manager.feedmodels;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.cn.valderel.manager.interf.AdsListener;
import com.cn.valderel.model.AdRequest;
import com.cn.valderel.request.AdRequester;
import com.cn.valderel.tools.MD5Util;
import com.cn.valderel.tools.StringUtil;

import java.util.List;
import java.util.Map;

public abstract class FeedModelSuper {
	private String placementId = null;
	private AdRequest adRequest = null;
	private AdsListener adsListener = null;

	public abstract boolean isAdAvailable(Context context);

	public abstract String getUrlImage();

	public abstract String getUrlIcon();

	public abstract String getUrlVideo();

	public abstract Map<String, String> getExtras();

	public abstract WebView getWebView();

	public abstract String getHtmlSnippet();

	public abstract String getTitle();

	public abstract String getDesc();

	public abstract List<String> getUrlsMultiPic();

	public abstract int getDuration();

	public abstract int getProgress();

	public abstract int getAPPScore();

	public abstract int getAPPStatus();

	public abstract double getAPPPrice();

	public abstract long getAppSize();

	public abstract long getDownloadCount();

	public abstract boolean isAPP();

	public abstract String getAppPackage();

	/**
	 * Builds an ad id as placementId + "." + MD5 of the icon URL, else of the image URL, else of
	 * view.toString(). For example, placement "p1" with an icon URL gives "p1." followed by the
	 * icon's hash. If setObj was never called, Java string concatenation yields "null." as the
	 * prefix.
	 */
	public String getAid(String placementId, View view) {
		String aid = placementId + ".";
		if (!StringUtil.isEmptyString(getUrlIcon())) {
			aid = aid + MD5Util.MD5(this.getUrlIcon());

		} else if (!StringUtil.isEmptyString(getUrlImage())) {
			aid = aid + MD5Util.MD5(this.getUrlImage());
		} else {
			aid = aid + MD5Util.MD5(view.toString());
		}
		return aid;
	}

	public void setObj(Object object, String placementId, AdRequest adRequest,
			AdsListener listener) {
		this.adRequest = adRequest;
		this.placementId = placementId;
		this.adsListener = listener;
	}

	/**
	 * Sends a click report through AdRequester before notifying the listener, so the report goes
	 * out even with no listener attached.
	 */
	public void handleClick(View view) {
		AdRequester.send(AdRequester.clickType,
				getAid(placementId, view), adRequest);
		if (adsListener != null) {
			adsListener.onAdClick();
		}
	}

	/**
	 * Sends an impression report, then passes view.toString() to onAdShow as the shown-view
	 * identifier.
	 */
	public void register(View view) {
		AdRequester.send(AdRequester.sendType,
				getAid(placementId, view), adRequest);
		if (adsListener != null) {
			adsListener.onAdShow(view.toString());
		}
	}

	public void handleClick(View view, int what) {
		AdRequester.send(AdRequester.clickType,
				getAid(placementId, view), adRequest);
		if (adsListener != null) {
			adsListener.onAdClick();
		}
	}
}
