/*
 * Brand-style video card that adds a white, fixed-height panel below the video, with an icon and
 * up to two lines of info text. The card's height is the cover image plus that panel. The panel,
 * icon and text each forward taps to the card's clickListener.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class ExpandableBrandCard extends VideoCard {
	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
				EndCardFactory.EndCardListener listener) {
			return new ExpandableBrandCard(activity, adType, adSpec, listener);
		}
	}
	
	private ExpandableBrandCard(Activity activity, AdType adType, AdProfile adSpec,
			EndCardFactory.EndCardListener listener) {
		super(activity, adType, adSpec, listener);
	}	

	@Override
	protected final void fillLayout(RelativeLayout layout) {
		super.fillLayout(layout);
		
		// The panel takes id 10002 and sits under the view with id 10001, and its height is the
		// same dimension that getDefaultHeight adds.
		this.contentLayout = new RelativeLayout(this.activity);
		this.contentLayout.setId(10002);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				this.cardWidth, this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT));
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		this.contentLayout.setLayoutParams(params);
		this.contentLayout.setOnClickListener(this.clickListener);
		this.contentLayout.setBackgroundColor(Color.WHITE);
		
		// The icon is square and vertically centered at a fixed left margin.
		int imageSize = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_ICON_SIZE);
		params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		params.addRule(RelativeLayout.CENTER_VERTICAL);		
		params.leftMargin = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN);
		
		this.iconView = new ImageView(this.activity);
		this.iconView.setLayoutParams(params);
		this.iconView.setOnClickListener(this.clickListener);
		
		// setImage fills the icon from the ICON asset.
		this.setImage(AdProfile.AdFormat.ICON, this.iconView);
		this.contentLayout.addView(this.iconView);
		
		// The text has a fixed width and its own left margin from the panel edge; no RIGHT_OF rule
		// ties it to the icon, so the margins alone keep them apart.
		int textWidth = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH);
		params = new RelativeLayout.LayoutParams(
				textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN);
		
		this.infoView = new TextView(this.activity);
		this.infoView.setMaxLines(2);
		this.infoView.setEllipsize(TextUtils.TruncateAt.END);
		this.infoView.setTextColor(Color.BLACK);
		this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_SIZE));
		this.infoView.setLayoutParams(params);
		this.infoView.setOnClickListener(this.clickListener);
		// The info text comes from the INFO asset, cast as a text asset.
		AdProfile.TextAsset textItem = (AdProfile.TextAsset)this.adSpec.getAsset(AdProfile.AdFormat.INFO);
		final String text = textItem.getText();
		this.infoView.setText(text);
		this.contentLayout.addView(this.infoView);	

		// The control strip and then the badge are added after the panel, and the shadows come
		// last.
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
		
		// A cover of width 0 returns 0 and leaves contentHeight unchanged.
		if(width == 0)
			return 0;
		
		// Example: a 1080x608 cover and cardWidth 540 give ratio 0.5 and a height of 304, and a
		// panel of 150 gives contentHeight 454.
		contentHeight = (int)((float)(height) * ((float)this.cardWidth / (float)width)) 
				+ this.sizeProvider.toPixels(DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT);
		
		return contentHeight;
	}
	
}
