package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdcalendar.R;

import java.util.Map;

public final class AdManager2 {

    private static AdManager2 instance;

	public static void attachAdChoices(Context context, com.pingstart.adsdk.a.a_2 nativeAdWrapper, ViewGroup parent) {
		com.facebook.ads.v ad = nativeAdWrapper.f();
		// Add the Ad Choices icon
		ViewGroup adChoicesArea = parent;
		com.facebook.ads.b_2 adChoicesView = new com.facebook.ads.b_2(context, ad);
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.ad_choices_margin);
		lp.setMargins(0, 0, margin, margin);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adChoicesArea.addView(adChoicesView, lp);
	}

	public interface AdLoadCallback {
		void onAdLoaded(CardInfo cardInfo);
	}

	private AdManager2() {
	}

	public static AdManager2 getInstance() {
		if (instance == null) {
			instance = new AdManager2();
		}
		return instance;
	}

	public final void requestPersonAd(final Context context, final AdLoadCallback callback) {
		final Map params = ReportParams.buildFullParams(context);
		params.put("pos_ids", "[37]");
		params.put("uid", "");
		params.put("tid", "-1");

		com.android.volley.a.a_2.a(context).a(0, "http://adserver.example/ad/person", params, new AdRequestListener(this, callback));
	}
}
