/*
 * Video card with a custom image strip below the video, sized from the video's aspect ratio.
 * getDefaultHeight scales the strip's height to the card width and stores it in sideMarginHeight.
 * fillLayout then lays the image out with that stored height, so the height must be computed
 * before the layout is filled.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class CustomCard2 extends VideoCard {
	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
				EndCardFactory.EndCardListener listener) {
			return new CustomCard2(activity, adType, adSpec, listener);
		}
	}	
	
	private int sideMarginHeight = 0;
	
	public CustomCard2(Activity activity, AdType adType, AdProfile adSpec,
			EndCardFactory.EndCardListener listener) {
		super(activity, adType, adSpec, listener);
	}	

	@Override
	protected final void fillLayout(RelativeLayout layout) {
		super.fillLayout(layout);
		
		this.imageView = new ImageView(this.activity);
		this.imageView.setId(10002);
		// sideMarginHeight is still 0 here unless getDefaultHeight has run first.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.sideMarginHeight);
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.imageView.setLayoutParams(params);
		this.imageView.setOnClickListener(this.clickListener);
		
		this.setImage(AdProfile.AdFormat.CUSTOMCARD, this.imageView);

		this.videoLayout.addView(this.controlView);
	
		this.addBadge();
		
		ViewUtils.bringViewsToFront(layout, new View[] { this.videoLayout, this.coverView, this.imageView });
		
		this.addShadows(layout);
	}
	
	@Override
	public final int getDefaultHeight() {
		this.sideMarginHeight = this.getHeightFor(AdProfile.AdFormat.CUSTOMCARD);

		AdProfile.VideoItem video = (AdProfile.VideoItem)this.adSpec.getAsset(AdProfile.AdFormat.VIDEO);
		int width = video.getWidth();
		int height = video.getHeight();
		
		// A 0x0 video returns 0 and keeps the unscaled strip height set above.
		if(width == 0 && height == 0)
			return 0;
		
		// Example: cardWidth 360, a 720x405 video and a strip of 100 give ratio 0.5, a strip of 50
		// and contentHeight 202 + 50 = 252.
		float ratio = (float)this.cardWidth / (float)width;
		this.sideMarginHeight = (int)((float)this.sideMarginHeight * ratio);
		contentHeight = (int)((float)(height) * ratio) + this.sideMarginHeight;
		
		return contentHeight;
	}
	
}
