/*
 * Shows a slideshow card with a tappable strip under the slides, holding the app name above a gray
 * description on a drawable background. A touch listener swaps that background while the strip is
 * held. onAttachedAt and onSizeChanged build the same strip after SlideshowCard has built the
 * background and slides, and differ only in the touch listener class they attach. getDefaultHeight
 * adds the fixed strip height to the scaled IMAGE1 height and keeps the sum in contentHeight.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class ExpandableAppCard extends SlideshowCard {
	
	/**
	 * Shared gray for the description text, parsed once when the class is loaded.
	 */
	private final static int descriptionColor = Color.parseColor("#999999");
    
	public ExpandableAppCard(Activity activity,	final AdType adType, final AdProfile adSpec, final AdViewFactory.EndCardListener endCardListener) {
		super(activity, adType, adSpec, endCardListener);
	}
	
	/**
	 * Places the strip at full card width and fixed height BELOW the view with id 10001, which
	 * SlideshowCard gives to its white background.
	 */
	private RelativeLayout.LayoutParams createCardParams() {
		
		final int w = this.cardWidth;
		final int h = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT);
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		return params;
	}
    
	@Override
	public final void onAttachedAt(final RelativeLayout vg, final int width, final boolean fullWidth) {
		
		// Runs first so the view with id 10001 is already in vg when the strip's BELOW rule refers
		// to it.
		super.onAttachedAt(vg, width, fullWidth);
		
		RelativeLayout.LayoutParams params = this.createCardParams();
		
		this.cardLayout2 = new RelativeLayout(this.activity);
		this.cardLayout2.setId(10002);
		this.cardLayout2.setLayoutParams(params);
		// Starts with the same drawable the touch listeners put back on release or cancel, so the
		// strip looks the same after a tap as before it.
		this.cardLayout2.setBackgroundDrawable(this.drawableLoader.loadDrawable("btn_download_nm.jpg"));
		this.cardLayout2.setOnClickListener(this.clickListener);
		// The touch listener returns true for every event and calls clickListener itself on a
		// release inside the strip, so the click listener set above is not reached through the
		// normal click path.
		this.cardLayout2.setOnTouchListener(new ExpandableAppCardTouchListener(this));
		
		// The vertical text column is centered in the strip and indented by the app name margin.
		RelativeLayout.LayoutParams colorFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		colorFrameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		colorFrameParams.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		this.textColumn = new LinearLayout(activity);
		this.textColumn.setOrientation(LinearLayout.VERTICAL);
		this.textColumn.setLayoutParams(colorFrameParams);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH), 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		this.appNameView = new TextView(activity);
		AdProfile.TextAsset textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_NAME);
		// APP_NAME is cast to TextAsset without a check, so the profile must hold a text asset
		// under that key.
		ViewUtils.configureText(this.appNameView, 101, textAsset.getText(), sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE), Color.BLACK, lp, false, 0);
		
		this.descriptionView = new TextView(activity);
		// The description is held to two lines; no ellipsis is set here, so longer text is simply
		// cut after the second line.
		this.descriptionView.setMaxLines(2);
        this.descriptionView.setTextColor(ExpandableAppCard.descriptionColor);
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE));
        textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_DESCRIPTION);
        this.descriptionView.setText(textAsset.getText());
        
        // The name is added before the description, so the vertical column shows the name on top.
        this.textColumn.addView(this.appNameView);
		this.textColumn.addView(this.descriptionView);
		this.cardLayout2.addView(this.textColumn);
		vg.addView(this.cardLayout2);
        
		this.addShadows(vg);
		
	}
	
	@Override
	public final void onSizeChanged(int oldWidth) {
		
		super.onSizeChanged(oldWidth);
		
		RelativeLayout vg = this.outerLayout;
		
		RelativeLayout.LayoutParams params = this.createCardParams();
		
		this.cardLayout2 = new RelativeLayout(this.activity);
		this.cardLayout2.setId(10002);
		this.cardLayout2.setLayoutParams(params);
		this.cardLayout2.setBackgroundDrawable(this.drawableLoader.loadDrawable("btn_download_nm.jpg"));
		this.cardLayout2.setOnClickListener(this.clickListener);
		// This rebuild attaches ExpandableAppCardAltTouchListener, whereas onAttachedAt uses
		// ExpandableAppCardTouchListener.
		this.cardLayout2.setOnTouchListener(new ExpandableAppCardAltTouchListener(this));
		
		RelativeLayout.LayoutParams colorFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		colorFrameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		colorFrameParams.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		this.textColumn = new LinearLayout(activity);
		this.textColumn.setOrientation(LinearLayout.VERTICAL);
		this.textColumn.setLayoutParams(colorFrameParams);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH), 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
		this.appNameView = new TextView(activity);
		AdProfile.TextAsset textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_NAME);
		ViewUtils.configureText(this.appNameView, 101, textAsset.getText(), sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE), Color.BLACK, lp, false, 0);
		
		this.descriptionView = new TextView(activity);
		this.descriptionView.setMaxLines(2);
        this.descriptionView.setTextColor(ExpandableAppCard.descriptionColor);
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE));
        textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_DESCRIPTION);
        this.descriptionView.setText(textAsset.getText());
        
        this.textColumn.addView(this.appNameView);
		this.textColumn.addView(this.descriptionView);
		this.cardLayout2.addView(this.textColumn);
		vg.addView(this.cardLayout2);
        
		this.addShadows(vg);
		
	}
	
	@Override
	public final int getDefaultHeight() {
		
		final AdProfile.ImageAsset imgAsset = ( AdProfile.ImageAsset ) this.adSpec.getAsset(AdProfile.AdFormat.IMAGE1);
		
		final int w = imgAsset.getWidth();
		final int h = imgAsset.getHeight();
		
		// An image of width 0 returns 0, without the strip height.
		if ( w == 0 ) return 0;
		else {
			
			// Example: cardWidth 720 and a 1440 by 960 image give a slide part of 480, and a strip
			// of 150 makes contentHeight 630.
			this.contentHeight = ( int ) ( ( ( float ) this.cardWidth / w ) * h );
			this.contentHeight += sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT);
			
			return this.contentHeight;
			
		}
		
	}
	
	/**
	 * Lets callers that work through AdViewFactory create an ExpandableAppCard.
	 */
	public static final class ExpandableAppCardFactory implements AdViewFactory {
		
		@Override
		public final AdViewBase create(final Activity activity, final AdType adType, final AdProfile adSpec, final EndCardListener listener) {
			return new ExpandableAppCard(activity, adType, adSpec, listener);
		}
		
	}
	
}
