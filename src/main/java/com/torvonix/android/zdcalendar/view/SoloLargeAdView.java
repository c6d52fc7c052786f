/*
 * A FrameLayout that inflates a native-ad layout into itself and immediately starts loading a
 * PingStartNative ad. The layout's title TextView and action Button are handed, with this view, to
 * a SoloLargeAdLoadListener, which receives the load callbacks.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingstart.adsdk.PingStartNative;

import com.torvonix.android.zdcalendar.R;

public class SoloLargeAdView extends FrameLayout {
	PingStartNative adView;
	boolean visible = true;

	public SoloLargeAdView(Context context) {
		super(context);
		visible = true;
		
		initAd();
	}

	public SoloLargeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAd();
	}

	private void initAd() {
		// attachToRoot is true, so the inflated views become children here and findViewById below
		// can reach them.
		LayoutInflater.from(getContext()).inflate(R.layout.solo_large_img_native_ad, this, true);

		TextView title = (TextView) findViewById(R.id.ad_title);
		Button actionBtn = (Button) findViewById(R.id.ad_click_button);
		
		adView = new PingStartNative(getContext(), "YOUR_AD_PLACEMENT_ID", "YOUR_AD_PLACEMENT_ID");
		adView.setAdListener(new SoloLargeAdLoadListener(this,title,actionBtn));
		adView.loadAd();
	}
}
