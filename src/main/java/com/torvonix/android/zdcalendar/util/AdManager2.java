/*
 * Holds ad helpers for the calendar. attachAdChoices overlays the network's AdChoices icon on a
 * native ad view, requestPersonAd fetches an ad for position 37 over HTTP through a Volley queue,
 * and openAdUrl forwards a click to the ad SDK. Responses to requestPersonAd are parsed by
 * AdRequestListener, which hands the first ad found to the caller's AdLoadCallback.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdcalendar.R;

import java.util.Map;

public final class AdManager2 {

    private static AdManager2 instance;

    private RequestQueue requestQueue;

	public static void attachAdChoices(Context context, com.pingstart.adsdk.NativeAd nativeAdWrapper, ViewGroup parent) {
		// The wrapper must hold a Facebook native ad; any other object fails this cast with a
		// ClassCastException.
		com.facebook.ads.NativeAd ad = (com.facebook.ads.NativeAd) nativeAdWrapper.getAdObject();
		// Add the Ad Choices icon
		ViewGroup adChoicesArea = parent;
		com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, ad);
		// The icon aligns to the parent's right edge with right and bottom margins from
		// ad_choices_margin; these rules only take effect when parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.ad_choices_margin);
		lp.setMargins(0, 0, margin, margin);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adChoicesArea.addView(adChoicesView, lp);
	}

	/**
	 * Receives the ad parsed from a successful response; it is not called on errors or when the
	 * response holds no ad.
	 */
	public interface AdLoadCallback {
		void onAdLoaded(CardInfo cardInfo);
	}

	private AdManager2() {
	}

	/**
	 * The single instance is created lazily on the first call.
	 */
	public static AdManager2 getInstance() {
		if (instance == null) {
			instance = new AdManager2();
		}
		return instance;
	}

	public final void requestPersonAd(final Context context, final AdLoadCallback callback) {
		final Map params = ReportParams.buildFullParams(context);
		// These fixed values replace any that the shared report parameters carried under the same
		// keys.
		params.put("pos_ids", "[37]");
		params.put("uid", "");
		params.put("tid", "-1");

		Uri.Builder url = Uri.parse("http://adserver.example/ad/person").buildUpon();
		for (Object key : params.keySet()) {
			url.appendQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
		}
		AdRequestListener listener = new AdRequestListener(this, callback);
		// The queue is built once, on the first request, from the application context so it does
		// not keep an Activity alive.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// One listener object serves as both the response and the error handler.
		requestQueue.add(new StringRequest(Request.Method.GET, url.toString(), listener, listener));
	}

	/**
	 * Opens a native ad the way its network does on a click.
	 */
	public final void openAdUrl(Context context, com.pingstart.adsdk.NativeAd ad, int x, int y) {
		ad.performClick();
	}
}
