/*
 * Builds a brand end card: a full-width image on top and a white strip below it holding an icon
 * and a title, then shadows and an optional sponsor badge. fillLayout creates the views, registers
 * the image and icon under their asset formats and gives each the shared click listener.
 * getDefaultHeight works out the card height from the image's aspect ratio plus the strip height.
 * The nested Factory lets end card code create this card through the EndCardFactory interface.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.ad.card.EndCardFactory.EndCardListener;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.ImageAsset;
import com.elderix.sdk.placement.AdProfile.TextAsset;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.util.ViewUtils;

public final class BrandCard2 extends BaseCard2 {
	public BrandCard2(Activity a, AdType adType, AdProfile adSpec, EndCardListener listener) {
		super(a, adType, adSpec, listener);
	}

	@Override
	protected final void fillLayout(RelativeLayout rootView) {
		RelativeLayout.LayoutParams params = null;
		
		// The image spans cardWidth, takes the height getLayoutSize gives for IMAGE1, and sits
		// borderSize below the top edge.
		params = new RelativeLayout.LayoutParams(cardWidth, getLayoutSize(AdFormat.IMAGE1));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = borderSize;
		imageView = new ImageView(activity);
		// Id 10001 is the anchor the strip uses through RelativeLayout.BELOW, so both places must
		// keep the same value.
		imageView.setId(10001);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(clickListener);
		registerView(AdFormat.IMAGE1, imageView);
		
		int iconSize = 0;
		
		// The strip has a fixed height from the size provider; getDefaultHeight adds this same
		// value, so the laid-out card and the computed height stay in step.
		params = new RelativeLayout.LayoutParams(cardWidth, sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT));
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container = new RelativeLayout(activity);
		container.setId(10002);
		container.setLayoutParams(params);
		container.setOnClickListener(clickListener);
		container.setBackgroundColor(Color.WHITE);
		
		iconSize = sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_ICON_SIZE);
		params = new RelativeLayout.LayoutParams(iconSize, iconSize);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN);
		iconView = new ImageView(activity);
		iconView.setLayoutParams(params);
		iconView.setOnClickListener(clickListener);
		registerView(AdFormat.ICON, iconView);
		container.addView(iconView);
		
		params = new RelativeLayout.LayoutParams(sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN);
		titleView = new TextView(activity);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_TEXT_SIZE));
		titleView.setLayoutParams(params);
		titleView.setOnClickListener(clickListener);
		
		// The title comes straight from the INFO asset, so the profile must carry a text asset for
		// that format, or the cast or the getText call fails.
		TextAsset textAsset = (TextAsset) adSpec.getAsset(AdFormat.INFO);
		titleView.setText(textAsset.getText());
		
		container.addView(titleView);
		
		// Only the image and the strip go into rootView; the icon and title live inside the strip.
		ViewUtils.addAll(rootView, new View[]{imageView, container});
		
		addShadows((ViewGroup) rootView);

		sponsorIcon = createSponsorImageView(sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_W),
				sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_H),
				sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_MG),
				false,
				10001,
				false,
				false);
		// createSponsorImageView may give null, and then no badge is added.
		if(sponsorIcon != null) {
			rootView.addView(sponsorIcon);
		}
	}

	@Override
	public final int getDefaultHeight() {
		ImageAsset im1 = (ImageAsset) adSpec.getAsset(AdFormat.IMAGE1);
		int width = im1.getWidth();
		int height = im1.getHeight();
		
		// Returns 0 when the width is zero, as the image cannot be scaled then.
		if(width == 0)
			return 0;

		// Example: cardWidth 600 and a 1200×800 image give scale 0.5, so the image is 400 high;
		// with a strip height of 150 the result is 550. The value is also stored in cardHeight.
		float scale = ((float) cardWidth) / width;
		cardHeight = (int) (height * scale) + sizeProvider.get(DimensionKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT);
		
		return cardHeight;
	}

	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity ctx, AdType adType, AdProfile adSpec, EndCardListener listener) {
			return new BrandCard2(ctx, adType, adSpec, listener);
		}
	}
}
