/*
 * Builds a slideshow card with a white strip under the slide area that holds an icon and up to two
 * lines of info text. The strip's height is added to the scaled image height. onAttachedAt first
 * lets SlideshowCard add its background view with id 10001 and the slides, then adds the strip
 * below that view. onSizeChanged repeats the same build after the superclass has rebuilt its own
 * views. getDefaultHeight stores the total in contentHeight, and the nested factory hands out
 * instances through AdViewFactory.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public final class BrandCard extends SlideshowCard {

	public BrandCard(Activity activity, final AdType adType, final AdProfile adSpec, final AdViewFactory.EndCardListener endCardListener) {
		super(activity, adType, adSpec, endCardListener);
	}
	
	/**
	 * Gives the strip the full card width and a fixed height from the size provider, and anchors
	 * it BELOW the view with id 10001, which SlideshowCard gives to its white background; the rule
	 * only places the strip right when that view is already in the same parent.
	 */
	private RelativeLayout.LayoutParams createCardParams() {
		
		final int w = this.cardWidth;
		final int h = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT);
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		return params;
	}
    
	@Override
	public final void onAttachedAt(final RelativeLayout vg, final int width, final boolean fullWidth) {
		
		// Must run first, because the superclass adds the view with id 10001 that the strip's
		// BELOW rule points at.
		super.onAttachedAt(vg, width, fullWidth);
		
		final RelativeLayout.LayoutParams params = this.createCardParams();
			
		this.cardLayout2 = new RelativeLayout(this.activity);
		this.cardLayout2.setId(10002);
		this.cardLayout2.setLayoutParams(params);
		// The strip and each of its children get the same click listener, so a tap anywhere on the
		// strip counts as the card's click.
		this.cardLayout2.setOnClickListener(this.clickListener);
		this.cardLayout2.setBackgroundColor(Color.WHITE);

		int size = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_ICON_SIZE);
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(size, size);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsIcon.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN);
		this.iconView = new ImageView(this.activity);
		this.iconView.setLayoutParams(paramsIcon);
		this.iconView.setOnClickListener(this.clickListener);
		// The icon is square, both sides from one dimension key, and its image comes from the
		// profile's ICON asset through loadImage.
		this.loadImage(AdProfile.AdFormat.ICON, this.iconView);
		
		this.cardLayout2.addView(this.iconView);
		
		RelativeLayout.LayoutParams paramsInfo = new RelativeLayout.LayoutParams(
				sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH), 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInfo.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsInfo.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN);

		this.infoView = new TextView(this.activity);
		// Two lines with an end ellipsis keep long info text inside a strip whose height is fixed.
		this.infoView.setMaxLines(2);
		this.infoView.setEllipsize(TextUtils.TruncateAt.END);
		this.infoView.setTextColor(Color.BLACK);
		// COMPLEX_UNIT_PX keeps the text size in the same pixel units as the other provider
		// values, which go straight into layout params.
		this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_SIZE));
		this.infoView.setLayoutParams(paramsInfo);
		this.infoView.setOnClickListener(this.clickListener);
        // The INFO asset is cast to TextAsset without a check, so the profile must hold a text
        // asset under INFO.
        final AdProfile.TextAsset textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.INFO);
        this.infoView.setText(textAsset.getText());
        
		this.cardLayout2.addView(this.infoView);
		
		vg.addView(this.cardLayout2);
        
		this.addShadows(vg);
		
	}
	
	@Override
	public final void onSizeChanged(int oldWidth) {
		
		// The superclass rebuilds the background with id 10001 and the slides first, and only then
		// is the strip rebuilt with new icon and info views that replace the fields.
		super.onSizeChanged(oldWidth);
		
		// This callback gets no parent argument, so the layout kept by the base classes in
		// outerLayout is used as the parent.
		RelativeLayout vg = this.outerLayout;
		
		RelativeLayout.LayoutParams params = this.createCardParams();
		
		this.cardLayout2 = new RelativeLayout(this.activity);
		this.cardLayout2.setId(10002);
		this.cardLayout2.setLayoutParams(params);
		this.cardLayout2.setOnClickListener(this.clickListener);
		this.cardLayout2.setBackgroundColor(Color.WHITE);

		int size = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_ICON_SIZE);
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(size, size);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsIcon.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN);
		this.iconView = new ImageView(this.activity);
		this.iconView.setLayoutParams(paramsIcon);
		this.iconView.setOnClickListener(this.clickListener);
		this.loadImage(AdProfile.AdFormat.ICON, this.iconView);
		
		this.cardLayout2.addView(this.iconView);
		
		RelativeLayout.LayoutParams paramsInfo = new RelativeLayout.LayoutParams(
				sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH), 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInfo.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsInfo.leftMargin = sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN);

		this.infoView = new TextView(this.activity);
		this.infoView.setMaxLines(2);
		this.infoView.setEllipsize(TextUtils.TruncateAt.END);
		this.infoView.setTextColor(Color.BLACK);
		this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_TEXT_SIZE));
		this.infoView.setLayoutParams(paramsInfo);
		this.infoView.setOnClickListener(this.clickListener);
        final AdProfile.TextAsset textAsset = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.INFO);
        this.infoView.setText(textAsset.getText());
        
		this.cardLayout2.addView(this.infoView);
		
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
			
			// Scales IMAGE1 to the card width: cardWidth 600 and an image 1200 by 800 give
			// 600/1200 = 0.5, so the slide area is 400; any fraction is dropped by the int cast.
			this.contentHeight = ( int ) ( ( ( float ) this.cardWidth / w ) * h );
			// Adds the strip height, so with a strip of 120 the example gives 400 + 120 = 520 and
			// the card reserves room for both parts.
			this.contentHeight += sizeProvider.getDimension(Dimens.DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT);
			
			return this.contentHeight;
			
		}
		
	}
	
	/**
	 * Lets callers that work through AdViewFactory create a BrandCard without naming the class.
	 */
	public static final class BrandCardFactory implements AdViewFactory {
		
		@Override
		public final AdViewBase create(final Activity activity, final AdType adType, final AdProfile adSpec, final EndCardListener listener) {
			return new BrandCard(activity, adType, adSpec, listener);
		}
		
	}
	
}
