/*
 * Builds the splash-style app end card: the video area plus a card along the bottom that shows the
 * app name and description over a download-button image and fires the click listener when tapped.
 * Card and body heights come from dimension keys chosen by display type. onShow shows the card and
 * extra views; onHide hides the card and, depending on whether playback has started, either hides
 * the extra views or shows them and resets state.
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
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.TextAsset;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class SplashAppCard extends BaseControlsView {
	/**
	 * Text color of the description line, applied in addToLayout.
	 */
	protected final static int descriptionColor = Color.parseColor("#999999");
	
	private RelativeLayout cardLayout = null;
	
	private LinearLayout textContainer = null;	

	private TextView titleView = null;
	private TextView descriptionView = null;
	
	public final static class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
			return new SplashAppCard(activity, displayType, adSpec, listener);
		}
	}
	
	public SplashAppCard(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
		super(activity, displayType, adSpec, listener);
	}
	
	@Override
	public final void addToLayout(RelativeLayout container) {
		super.addToLayout(container);
		
		int cardWidth = this.getWidthConfig();
		int cardHeight = 0;
		
		// SPLASH and any type other than MULTIOFFER and VIEW take the default branch and use the
		// splash card height.
		switch(this.displayType) {
		default: {
				cardHeight = this.sizeProvider.getSize(DimensionKey.SO_VIDEO_APPCARD_CARD_HEIGHT);
			}
			break;
			
		case MULTIOFFER: {
				cardHeight = this.sizeProvider.getSize(DimensionKey.MO_VIDEO_APPCARD_CARD_HEIGHT);
			}
			break;
			
		case VIEW: {
				cardHeight = this.sizeProvider.getSize(DimensionKey.FLIP_VIDEO_APPCARD_CARD_HEIGHT);
			}
			break;
		}
		
		// The card is exactly the configured width, centered horizontally and pinned to the bottom
		// of the container.
		RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
		containerLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		containerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		this.cardLayout = new RelativeLayout(this.activity);
		this.cardLayout.setLayoutParams(containerLP);
		this.cardLayout.setBackgroundDrawable(this.drawableLoader.getDrawable("splash_btn_download_nm.jpg"));
		this.cardLayout.setOnClickListener(this.clickListener);
		// This listener consumes every touch, swaps the background image while pressed and calls
		// clickListener itself on a release inside the card.
		this.cardLayout.setOnTouchListener(new TouchFeedbackListener(this));
		
		RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textLP.leftMargin = this.sizeProvider.getSize(DimensionKey.SPLASH_APPCARD_APPNAME_LEFT_MARGIN);
		
		this.textContainer = new LinearLayout(this.activity);
		this.textContainer.setOrientation(LinearLayout.VERTICAL);
		this.textContainer.setLayoutParams(textLP);
		
		// textWidth caps the title width, so a long name is cut with an ellipsis on its single
		// line.
		final int textWidth = this.sizeProvider.getSize(DimensionKey.SPLASH_APPCARD_TEXT_AREA_WIDTH);
		
    	RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	titleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLP.leftMargin = this.sizeProvider.getSize(DimensionKey.SPLASH_APPCARD_APPNAME_LEFT_MARGIN);
		
		this.titleView = new TextView(this.activity);
		this.titleView.setId(101);
		this.titleView.setSingleLine(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeProvider.getSize(DimensionKey.SPLASH_APPCARD_APPNAME_TEXT_SIZE));
		this.titleView.setLayoutParams(titleLP);
		
		// The asset must be a TextAsset or the cast throws ClassCastException; the description
		// below relies on the same.
		TextAsset title = (TextAsset) this.adSpec.getAsset(AdFormat.APP_NAME);
		this.titleView.setText(title.getText());
		
		this.descriptionView = new TextView(this.activity);
		// The description may wrap to two lines before it is ellipsized at the end.
		this.descriptionView.setMaxLines(2);
		this.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		this.descriptionView.setTextColor(descriptionColor);
		this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeProvider.getSize(DimensionKey.SPLASH_APPCARD_APPDESC_TEXT_SIZE));
		
		TextAsset description = (TextAsset) this.adSpec.getAsset(AdFormat.APP_DESCRIPTION);
		this.descriptionView.setText(description.getText());
		
		this.textContainer.addView(this.titleView);
		this.textContainer.addView(this.descriptionView);
		this.cardLayout.addView(this.textContainer);

		// replayButton is created here and added with the other controls in the list below.
		this.replayButton = this.createReplayButton();

		ViewUtils.addViews(container, new View[] {
				this.videoLayout, this.cardLayout, this.closeButton, this.volumeButton, this.progressView, this.infoView, this.replayButton
				});

		this.addCountdownView(container);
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
	 * Unlike the card height in addToLayout, a type other than SPLASH, MULTIOFFER or VIEW gets 0
	 * here because there is no default branch.
	 */
	@Override
	protected final int getBodyHeight() {
		int bodyHeight = 0;

		switch(this.displayType) {
		case SPLASH: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.SO_VIDEO_APPCARD_BODY_HEIGHT);
			break;
		}

		case MULTIOFFER: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.MO_VIDEO_APPCARD_BODY_HEIGHT);
			break;
		}

		case VIEW: {
			bodyHeight = this.sizeProvider.getSize(DimensionKey.FLIP_VIDEO_APPCARD_BODY_HEIGHT);
			break;
		}
		}

		return bodyHeight;
	}

	@Override
	protected final boolean isClickable() {
		return true;
	}

	@Override
	protected final boolean hasBackground() {
		return true;
	}

	@Override
	protected final void onShow() {
		super.onShow();
		this.showCard();
		this.showExtraViews();
	}

	@Override
	protected final void onHide() {
		super.onHide();
		this.hideCard();
		
		// If playback never started, the extra views stay shown and resetState is called; once
		// playback has started they are hidden along with the card.
		if(this.playbackStarted) {
			this.hideExtraViews();
		} else {
			this.showExtraViews();
			this.resetState();
		}
	}
}
