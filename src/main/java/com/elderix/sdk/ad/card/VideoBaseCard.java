/*
 * Plain video card that can overlay a clickable engage area on the video. fillLayout adds a hidden
 * engage view when the ad timeline contains an engage area. startPlayback and stopPlayback show
 * and hide that view, so the area is clickable only while playback runs.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public class VideoBaseCard extends VideoCard {
	protected View engageView = null;
	protected AdProfile.EngageInfo.Area engageArea = null;
	
	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
				EndCardFactory.EndCardListener listener) {
			return new VideoBaseCard(activity, adType, adSpec, listener);
		}
	}
	
	public VideoBaseCard(Activity activity, AdType adType, AdProfile adSpec,
			EndCardFactory.EndCardListener listener) {
		super(activity, adType, adSpec, listener);
	}
	
	/**
	 * Returns null when the timeline has no engage area; otherwise it returns a blank view sized
	 * and placed from the area. Example: cardWidth 360 gives ratio 0.5, so a 200x100 area at left
	 * 40, top 60 becomes 100x50 at margins 20 and 30.
	 */
	protected final View createEngageView() {
		View view = null;
		
		if(this.adSpec.getTimeline().contains(AdProfile.TimeKey.ENGAGE_AREA)) {
			this.engageArea = this.adSpec.getTimeline().getEngageArea();
			// area coordinates are scaled from a 720-pixel-wide reference
			final float ratio = (float)this.cardWidth / 720f;
			
			int width = (int)(this.engageArea.getWidth() * ratio);
			int height = (int)(this.engageArea.getHeight() * ratio);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = (int)(this.engageArea.getLeft() * ratio);
			params.topMargin = (int)(this.engageArea.getTop() * ratio);
			
			view = new View(this.activity);
			view.setLayoutParams(params);
		}
		
		return view;
	}

	@Override
	protected void fillLayout(RelativeLayout layout) {
		super.fillLayout(layout);

		this.videoLayout.addView(this.controlView);
		
		this.addBadge();
		
		ViewUtils.bringViewsToFront(layout, new View[] { this.videoLayout, this.coverView });
		
		// The view is kept in engageView so the playback overrides can toggle it.
		this.engageView = createEngageView();
		if(this.engageView != null) {
			this.engageView.setOnClickListener(this.clickListener);
			this.engageView.setVisibility(View.GONE);
			this.videoLayout.addView(this.engageView);
		}
		
		this.addShadows(layout);
	}

	@Override
	public final int getDefaultHeight() {
		AdProfile.VideoItem video = (AdProfile.VideoItem)this.adSpec.getAsset(AdProfile.AdFormat.VIDEO);
		int width = video.getWidth();
		int height = video.getHeight();
		
		if(width == 0 && height == 0)
			return 0;
		
		// The height keeps the video's aspect ratio at cardWidth: a 1280x720 video at width 360
		// gives 202. A 0x0 video returns 0 and leaves contentHeight unchanged.
		contentHeight = (int)((float)(height) * ((float)this.cardWidth / (float)width));
		
		return contentHeight;
	}
	
	@Override
	public final void startPlayback() {
		super.startPlayback();
		
		if(this.engageView != null)
			this.engageView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void stopPlayback() {
		super.stopPlayback();
		
		if(this.engageView != null)
			this.engageView.setVisibility(View.GONE);
	}
}
