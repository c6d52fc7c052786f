/*
 * Poster-style video card with its own width and a layout built from scratch. The video layout
 * holds a countdown, a control strip, an optional engage area, an optional Wi-Fi tag and marquee
 * label fed by the ad manager's marquee text, and a sponsor icon. Most of these views, plus VAST
 * and video progress trackers, are also added to the actions list. The constructor sets the width
 * and computes the height before any layout happens.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import com.elderix.compat.view.ViewAlphaHelper;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.media.VastVideoProgressTracker;
import com.elderix.sdk.media.VideoProgressTracker;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.ui.animation.AnimatedStripLayout;
import com.elderix.sdk.ui.view.widget.CountdownView;
import com.elderix.sdk.ui.view.widget.MarqueeLabel;
import com.elderix.sdk.util.StringUtils;
import com.elderix.sdk.util.ViewUtils;

public final class VideoPosterCard extends VideoBaseCard {	
	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
				EndCardFactory.EndCardListener listener) {
			return new VideoPosterCard(activity, adType, adSpec, listener);
		}
	}

	/**
	 * Set only when marquee text is present, and null otherwise.
	 */
	private MarqueeLabel marqueeLabel = null;
	
	public VideoPosterCard(Activity activity, AdType adType, AdProfile adSpec,
			EndCardFactory.EndCardListener listener) {
		super(activity, adType, adSpec, listener);

		// cardWidth is replaced with the poster width before the height is computed, so
		// contentHeight follows the poster width.
		this.cardWidth = this.sizeProvider.toPixels(DimensionKey.CARD_POSTER_BD_W);
		this.getDefaultHeight();
	}
	
	@Override
	protected final int getDisplayTypeOrdinals() {
		// Zeroes the border and reports contentHeight as computed by getDefaultHeight.
		this.borderSize = 0;
		
		return this.contentHeight;
	}
	
	private int getSideMargin() {
		return this.sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_COUNTDOWN_SIDE_MARGIN);
	}
	
	@Override
	protected final AnimatedStripLayout createControlView() {
		// The strip config drives the placement: its min spacing is the strip height, its offset Y
		// is the top margin and its max spacing is the left margin.
		final AnimatedStripLayout.StripConfig stripConfig = new PosterStripConfig(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, stripConfig.getMinSpacing());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = stripConfig.getOffsetY();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = stripConfig.getMaxSpacing();
		final AnimatedStripLayout controlView = AnimatedStripLayout.create(this.activity, stripConfig, params, ImageStyle.DisplayMode.NORMAL);
		// Uses clickListener2, not the clickListener used by the engage view.
		controlView.setOnClickListener(this.clickListener2);

		return controlView;
	}
	
	@Override
	protected final CountdownView createCountdownView() {
		// Pinned bottom-left with the same side margin on both edges; the text size dimension also
		// serves as the view height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_WIDTH),
				sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_SIZE));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = this.getSideMargin();
		params.bottomMargin = this.getSideMargin();
		
		final AdProfile.VideoItem item = (AdProfile.VideoItem)this.adSpec.getAsset(AdProfile.AdFormat.VIDEO);		
		// Counts down from the video asset's duration.
		CountdownView countdownView = new CountdownView(this.activity, item.getDuration(), this.sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_SIZE));
		countdownView.setLayoutParams(params);
		
		return countdownView;
	}
	
	@Override
	protected final void fillLayout(RelativeLayout layout) {
		// Does not call super.fillLayout; every view of the base layout is created here instead,
		// after the height is recomputed.
		this.getDefaultHeight();

		this.coverView = this.createCoverView();
		this.videoLayout = this.createVideoLayout();
		
		this.countdownView = this.createCountdownView();
		// Each view goes into the video layout and into the actions list.
		this.videoLayout.addView(this.countdownView);
		this.actions.add(this.countdownView);
		
		this.controlView = this.createControlView();
		// Id 5000 anchors the Wi-Fi tag, which sits to the right of the control strip.
		this.controlView.setId(5000);
		this.videoLayout.addView(this.controlView);
		this.actions.add(this.controlView);
		
		this.engageView = createEngageView();
		if(this.engageView != null) {
			this.engageView.setOnClickListener(this.clickListener);
			this.engageView.setVisibility(View.GONE);
			this.videoLayout.addView(this.engageView);
		}
		
		// The ad manager is looked up from the activity to get its marquee text.
		AdManager2 adManager = AdManager2.getInstance((Context) this.activity);
		String marqueeText = adManager.getMarqueeText();
		// The tag and the marquee are built only when the ad manager has marquee text.
		if(!StringUtils.isEmpty(marqueeText)) {
			int marqueeTextWidth = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TEXT_WIDTH);
			int tagWidth = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TAG_WIDTH);
			int tagHeight = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TAG_HEIGHT);
			int tagMarginLeft = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_LEFT);
			int tagMarginTop = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_TOP);
			int marqueeTextSize = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_TEXT_SIZE);
			int marqueePadding = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_PADDING);
			int marqueePaddingRight = sizeProvider.toPixels(DimensionKey.CARD_VIDEO_POSTER_MARQUEE_PADDING_RIGHT);
			
			// Wi-Fi tag
			RelativeLayout.LayoutParams paramsWifiTag = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
			paramsWifiTag.leftMargin = tagMarginLeft;
			paramsWifiTag.topMargin = tagMarginTop;
			paramsWifiTag.addRule(RelativeLayout.RIGHT_OF, 5000);
			final ResizableImageView wifiTagView = createImageView(tagWidth, tagHeight, paramsWifiTag);
			final Drawable wifiTagdrawable = this.drawableLoader.load("wifi_tag.png");
			wifiTagView.setBackgroundDrawable(wifiTagdrawable);
			// The tag starts fully transparent.
			ViewAlphaHelper.setAlpha(wifiTagView, 0f);
			this.wifiTagView = wifiTagView;
			
			// Marquee
			final View[] anchors = new View[] { this.wifiTagView, this.controlView };
			MarqueeLabel marqueeLabel = new MarqueeLabel(this.activity);
			// The label is given the tag and the control strip as its anchors.
			marqueeLabel.attachedAnchors = anchors;
			marqueeLabel.setBackgroundDrawable(drawableLoader.load("bg_label.png"));
			marqueeLabel.setTextColor(Color.WHITE);
			marqueeLabel.setGravity(Gravity.CENTER_VERTICAL);
			marqueeLabel.setText(marqueeText);
			marqueeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, marqueeTextSize);
			marqueeLabel.setPadding(marqueePadding, marqueePadding, marqueePaddingRight, marqueePadding);;
			marqueeLabel.setLayoutParams(new RelativeLayout.LayoutParams(marqueeTextWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// A wrap-content width also forces a single line.
			if(marqueeTextWidth == RelativeLayout.LayoutParams.WRAP_CONTENT)
				marqueeLabel.setSingleLine(true);
			this.marqueeLabel = marqueeLabel;
		}

		// Each view is added only when its field is set.
		if(this.wifiTagView != null) {
			this.videoLayout.addView(this.wifiTagView);
			this.actions.add(this.wifiTagView);
		}
		if(this.marqueeLabel != null) {
			this.videoLayout.addView(this.marqueeLabel);
			this.actions.add(this.marqueeLabel);
		}
		
		final int iconWidth = this.sizeProvider.toPixels(DimensionKey.AD_SPONSOR_ICON_W);
		final int iconHeight = this.sizeProvider.toPixels(DimensionKey.AD_SPONSOR_ICON_H);
		final int iconMargin = this.sizeProvider.toPixels(DimensionKey.AD_SPONSOR_ICON_MG);
		// createSponsorImageView can return null, in which case no sponsor icon is added.
		this.bottomIcon = this.createSponsorImageView(iconWidth, iconHeight, 
				iconMargin, false, 200, false, false);
		if(this.bottomIcon != null)		
			this.videoLayout.addView(this.bottomIcon);

		// Unlike the parent layout, no badge or shadows are added here.
		ViewUtils.bringViewsToFront(layout, new View[] { this.videoLayout, this.coverView });
		
		// The trackers are created from the ad profile and event listener and kept in the actions
		// list with the views.
		this.vastProgressTracker = VastVideoProgressTracker.create(this.adSpec, this.eventListener);
		this.actions.add(this.vastProgressTracker);
		
		this.videoProgressTracker = VideoProgressTracker.create(this.adSpec, this.eventListener);
		this.actions.add(this.videoProgressTracker);		
	}

}
