/*
 * Shows a slideshow card with a custom image under the slides, scaled by the same factor as IMAGE1
 * so both fit the card width. getDefaultHeight computes the scaled custom image height and stores
 * it in cardHeight, and createCardParams reads that field. Views built before any getDefaultHeight
 * call get a height of 0.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public final class CustomImageCard extends SlideshowCard {
	
	/**
	 * Scaled height of the CUSTOMCARD image: 0 until getDefaultHeight runs, and left at the raw
	 * asset height when IMAGE1 has width 0.
	 */
	private int cardHeight = 0;
	
	public CustomImageCard(Activity activity, final AdType adType, final AdProfile adSpec, final AdViewFactory.EndCardListener endCardListener) {
		super(activity, adType, adSpec, endCardListener);
	}
	
	private RelativeLayout.LayoutParams createCardParams() {
		
		final int w = this.cardWidth;
		final int h = cardHeight;
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.BELOW, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		return params;
	}
    
	@Override
	public final void onAttachedAt(final RelativeLayout vg, final int width, final boolean fullWidth) {
		
		super.onAttachedAt(vg, width, fullWidth);
		
		this.imageView = new ImageView(this.activity);
		this.imageView.setId(10002);
		this.imageView.setLayoutParams(this.createCardParams());
		this.imageView.setOnClickListener(this.clickListener);
		
		// The view with id 10002 shows the CUSTOMCARD asset and sits under the background view
		// with id 10001 from SlideshowCard.
		this.loadImage(AdProfile.AdFormat.CUSTOMCARD, this.imageView);
		
		vg.addView(this.imageView);
        
		this.addShadows(vg);
		
	}
	
	@Override
	public final void onSizeChanged(int oldWidth) {
		
		super.onSizeChanged(oldWidth);
		
		RelativeLayout vg = this.outerLayout;
		
		this.imageView = new ImageView(this.activity);
		this.imageView.setId(10002);
		this.imageView.setLayoutParams(this.createCardParams());
		this.imageView.setOnClickListener(this.clickListener);
		
		this.loadImage(AdProfile.AdFormat.CUSTOMCARD, this.imageView);
		
		vg.addView(this.imageView);
        
		this.addShadows(vg);
		
	}
	
	@Override
	public final int getDefaultHeight() {
		
		final AdProfile.ImageAsset ccardAsset = ( AdProfile.ImageAsset ) this.adSpec.getAsset(AdProfile.AdFormat.CUSTOMCARD);
		// Reloads the raw asset height on each call, so repeated calls scale from the original
		// value instead of applying the ratio again.
		cardHeight = ccardAsset.getHeight();
		
		final AdProfile.ImageAsset imgAsset = ( AdProfile.ImageAsset ) this.adSpec.getAsset(AdProfile.AdFormat.IMAGE1);
		
		final int w = imgAsset.getWidth();
		final int h = imgAsset.getHeight();
		
		if ( w == 0 ) return 0;
		else {
			
			// the custom card is scaled by the same ratio as the main image
			float ratio = (float) this.cardWidth / w;
			// Example: cardWidth 600, an IMAGE1 of 1200 by 800 and a custom image 200 high give
			// ratio 0.5, so cardHeight is 100 and contentHeight becomes 400 + 100 = 500.
			this.cardHeight = (int) (ratio * cardHeight);
			
			this.contentHeight = ( int ) ( ( ( float ) this.cardWidth / w ) * h );
			this.contentHeight += cardHeight;
			
			return this.contentHeight;
			
		}
		
	}
	
	public static final class CustomImageCardFactory implements AdViewFactory {
		
		@Override
		public final AdViewBase create(final Activity activity, final AdType adType, final AdProfile adSpec, final EndCardListener listener) {
			return new CustomImageCard(activity, adType, adSpec, listener);
		}
		
	}
	
}
