/*
 * Builds a custom-image end card: the video area with a white strip across the bottom and, when
 * the ad profile has a CUSTOMCARD asset, a clickable image over that strip, plus close, volume,
 * progress and countdown controls. Card and body heights come from dimension keys chosen by
 * display type. onShow and onHide add showing or hiding the card to the base behavior.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class CustomCard extends BaseControlsView {
	/**
	 * Stays null when the profile has no CUSTOMCARD asset.
	 */
	private ResizableImageView customView = null;
	
	private View background = null;

	public final static class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
			return new CustomCard(activity, displayType, adSpec, listener);
		}
	}

	public CustomCard(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
		super(activity, displayType, adSpec, listener);
	}

	/**
	 * Returns the card height for the display type from the *_CARD_HEIGHT keys; a type other than
	 * SPLASH, MULTIOFFER or VIEW matches no branch and gets 0.
	 */
	private int getModeOrdinals() {
		int bodyHeight = 0;

		switch(this.displayType) {
		case SPLASH: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.SO_VIDEO_CUSTOMCARD_CARD_HEIGHT);
			break;
		}

		case MULTIOFFER: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.MO_VIDEO_CUSTOMCARD_CARD_HEIGHT);
			break;
		}

		case VIEW: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.FLIP_VIDEO_CUSTOMCARD_CARD_HEIGHT);
			break;
		}
		}

		return bodyHeight;
	}
	
	@Override
	public final void addToLayout(RelativeLayout container) {
		super.addToLayout(container);

		// The white background spans the parent width minus the side margins, is one card height
		// tall and is pinned to the bottom.
		RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				this.getModeOrdinals()
				);
		
		containerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		containerLP.leftMargin = containerLP.rightMargin = this.getSideMargin();

		this.background = new View(this.activity);
		this.background.setBackgroundColor(Color.WHITE);
		this.background.setLayoutParams(containerLP);
		
		final int width = this.getWidthConfig();
		final int height = this.getModeOrdinals();
		
		ResizableImageView imageView = null;
		
		// The image uses the same height, bottom alignment and side margins as the background, so
		// it lies over it; without the asset only the white strip shows.
		if(this.adSpec.hasAsset(AdFormat.CUSTOMCARD)) {
	    	RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(
	    			RelativeLayout.LayoutParams.MATCH_PARENT,
	    			height
	                );
			imageLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			imageLP.leftMargin = imageLP.rightMargin = this.getSideMargin();

			imageView = this.createImageView(width, height, imageLP);
			// Taps on the image go to the shared clickListener.
			imageView.setOnClickListener(this.clickListener);
			this.bindAsset(AdFormat.CUSTOMCARD, imageView);
		}
		
		this.customView = imageView;

		// Views are handed over in this order: video first, then background and image, then the
		// controls.
		ViewUtils.addViews(container, new View[] {
				this.videoLayout,
				this.background,
				this.customView,
				this.closeButton,
				this.volumeButton,
				this.progressView
				});

		this.addCountdownView(container);
		// finishLayout runs last, after the countdown view has been added.
		this.finishLayout();
	}

	/**
	 * Fills the parent, inset by the same side margin on left and right.
	 */
	@Override
	protected final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		int sm = this.getSideMargin();

		containerLP.leftMargin = sm;
		containerLP.rightMargin = sm;

		return containerLP;
	}

	/**
	 * Uses the *_BODY_HEIGHT keys, distinct from the card-height keys in getModeOrdinals;
	 * unmatched types get 0.
	 */
	@Override
	protected final int getBodyHeight() {
		int bodyHeight = 0;

		switch(this.displayType) {
		case SPLASH: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.SO_VIDEO_CUSTOMCARD_BODY_HEIGHT);
			break;
		}

		case MULTIOFFER: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.MO_VIDEO_CUSTOMCARD_BODY_HEIGHT);
			break;
		}

		case VIEW: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.FLIP_VIDEO_CUSTOMCARD_BODY_HEIGHT);
			break;
		}
		}

		return bodyHeight;
	}

	@Override
	protected final boolean hasBackground() {
		return true;
	}

	/**
	 * Base behavior runs first, then the card is shown; onHide mirrors this with hideCard.
	 */
	@Override
	protected final void onShow() {
		super.onShow();
		this.showCard();
	}

	@Override
	protected final void onHide() {
		super.onHide();
		this.hideCard();
	}
}
