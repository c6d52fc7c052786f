package com.cn.valderel.manager.interf;

import android.view.View;

/**
 * What the app hears of one ad request through the SDK managers: request sent, ad ready (with the
 * view that shows it, if any), shown, clicked, closed, failed.
 */
public interface AdsListener {
	void onAdRequest(String info);

	void onAdReady(View adView, String info);

	void onAdShow(String info);

	void onAdClick();

	void onAdClose(String info);

	void onAdFailed(String reason);
}
