/*
 * App-style video card that adds a fixed-height download panel below the video, holding the app
 * name and a description. The card's height is the cover image plus that panel. fillLayout builds
 * on the parent's layout and reads the name and description text assets from the ad profile.
 * getDefaultHeight stores its result in contentHeight.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class ExpandableAppCard2 extends VideoCard {
	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
				EndCardFactory.EndCardListener listener) {
			return new ExpandableAppCard2(activity, adType, adSpec, listener);
		}
	}
	
	/**
	 * Private, so instances come from the nested Factory.
	 */
	private ExpandableAppCard2(Activity activity, AdType adType, AdProfile adSpec,
			EndCardFactory.EndCardListener listener) {
		super(activity, adType, adSpec, listener);
	}

	@Override
	protected final void fillLayout(RelativeLayout layout) {
		super.fillLayout(layout);
		
		// The panel is exactly this tall, and getDefaultHeight adds the same dimension to the
		// scaled cover height.
		int minHeight = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				this.cardWidth, minHeight);
		// The panel is placed under the view with id 10001 and given id 10002 itself.
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		this.contentLayout = new RelativeLayout(this.activity);
		this.contentLayout.setId(10002);
		this.contentLayout.setLayoutParams(params);
		this.contentLayout.setBackgroundDrawable(this.drawableLoader.load("btn_download_nm.jpg"));
		this.contentLayout.setOnClickListener(this.clickListener);
		// Both listeners are set, but the touch listener consumes every event, so taps reach
		// clickListener through its ACTION_UP branch, which also restores the normal background.
		this.contentLayout.setOnTouchListener(new AppCardTouchListener(this));		
		
		RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// The same left margin is applied again to the name view inside this layout, so the name
		// sits two margins from the panel edge.
		textLayoutParam.leftMargin = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		
		this.textLayout = new LinearLayout(this.activity);
		this.textLayout.setOrientation(LinearLayout.VERTICAL);
		this.textLayout.setLayoutParams(textLayoutParam);
		
		RelativeLayout.LayoutParams appNameLayoutParam = new RelativeLayout.LayoutParams(
				this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
		appNameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		appNameLayoutParam.leftMargin = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		
		this.appNameView = new TextView(this.activity);
		this.appNameView.setId(101);
		this.appNameView.setSingleLine(true);
		this.appNameView.setEllipsize(TextUtils.TruncateAt.END);
		this.appNameView.setTextColor(Color.BLACK);
		this.appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE));
		this.appNameView.setLayoutParams(appNameLayoutParam);
		
		// The cast requires the APP_NAME asset to be a text asset, and the description below
		// requires the same of APP_DESCRIPTION.
		AdProfile.TextAsset textItem = (AdProfile.TextAsset)this.adSpec.getAsset(AdProfile.AdFormat.APP_NAME);
		String text = textItem.getText();
		this.appNameView.setText(text);
		
		this.appDescView = new TextView(this.activity);
		// The description wraps to two lines before ellipsizing, while the name stays on one.
		this.appDescView.setMaxLines(2);
		this.appDescView.setEllipsize(TextUtils.TruncateAt.END);
		this.appDescView.setTextColor(grayColor);
		this.appDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE));
		
		textItem = (AdProfile.TextAsset)this.adSpec.getAsset(AdProfile.AdFormat.APP_DESCRIPTION);
		text = textItem.getText();
		this.appDescView.setText(text);
		
		this.textLayout.addView(this.appNameView);
		this.textLayout.addView(this.appDescView);
		
		this.contentLayout.addView(this.textLayout);

		// The control strip goes inside the video layout before the badge is added.
		this.videoLayout.addView(this.controlView);
		this.addBadge();
		
		ViewUtils.bringViewsToFront(layout, new View[] { this.videoLayout, this.coverView, this.contentLayout });
		
		this.addShadows(layout);
	}
	
	@Override
	public final int getDefaultHeight() {
		AdProfile.ImageAsset cover = (AdProfile.ImageAsset)this.adSpec.getAsset(AdProfile.AdFormat.COVER);
		int width = cover.getWidth();
		int height = cover.getHeight();
		
		// A cover of width 0 returns 0 and leaves contentHeight unchanged, without adding the
		// panel height.
		if(width == 0)
			return 0;
		
		// Example: a 720x480 cover with cardWidth 360 scales to 240, and a panel of 120 gives
		// contentHeight 360.
		contentHeight = (int)((float)(height) * ((float)this.cardWidth / (float)width)) 
				+ this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT);
		
		return contentHeight;
	}
	
}
