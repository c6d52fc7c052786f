/*
 * Runs a timed slideshow of those IMAGE1 to IMAGE3 assets the profile holds, stacked in one place
 * on a white background and faded from one to the next. onAttachedAt and onSizeChanged build the
 * views and show the first slide. activate starts a repeating 100 ms tick through the handler that
 * feeds the current time to advanceSlide, and deactivate stops it. advanceSlide keeps its timing
 * in lastTickTime and accumulatedTime. Subclasses add a strip below the view with id 10001 and
 * enlarge getDefaultHeight to match.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

import java.util.ArrayList;

public class SlideshowCard extends BaseCard2 {

	private static final AdProfile.AdFormat[] imageTypes = {AdProfile.AdFormat.IMAGE1, AdProfile.AdFormat.IMAGE2, AdProfile.AdFormat.IMAGE3};
	
	/**
	 * Index into views of the slide shown now; it stays -1 when the profile has none of the image
	 * assets.
	 */
	protected int currentIndex = -1;
	/**
	 * -1 means no baseline yet: the next advanceSlide only records the time, so a gap before
	 * activation is not counted.
	 */
	protected long lastTickTime = -1;
	protected long accumulatedTime = 0;
	/**
	 * Milliseconds each slide stays before the next fade; replaced from DISPLAY_TIME and clamped
	 * at 0 in the constructor.
	 */
	protected long displayTime = 3000;
	protected long transitionTime = 500;
	
	protected View backgroundView = null;
	
	/**
	 * One runnable per card, so removeCallbacks with it cancels any pending tick.
	 */
	Runnable tickRunnable = new SlideshowTicker2(this);
	
	public SlideshowCard(final Activity activity, final AdType adType, final AdProfile adSpec, final AdViewFactory.EndCardListener endCardListener) {
		super(activity, adType, adSpec, endCardListener);

		if(this.adSpec.hasTime(AdProfile.TimeKey.TRANSITION_TIME))
			this.transitionTime = (long) this.adSpec.getTime(AdProfile.TimeKey.TRANSITION_TIME);
		
		if(this.adSpec.hasTime(AdProfile.TimeKey.DISPLAY_TIME))
			this.displayTime = (long) this.adSpec.getTime(AdProfile.TimeKey.DISPLAY_TIME);
		
		// Negative profile values are clamped, so a transition time of -200 becomes 0.
		if( this.transitionTime < 0 ) this.transitionTime = 0;
		if( this.displayTime < 0 ) this.displayTime = 0;
			
	}
	
	private RelativeLayout.LayoutParams createCardParams() {
		
		final int w = this.cardWidth;
		final int h = this.getImageHeight(AdProfile.AdFormat.IMAGE1);
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// Example: borderSize 4 and a padding of 10 give a top margin of 14 when fitWidth is set,
		// and 4 otherwise.
		final int topMargin = this.borderSize + (this.fitWidth ? this.sizeProvider.getDimension(Dimens.DimensionKey.CARD_T_BTM_PD) : 0);
		
		params.topMargin = topMargin;
		
		return params;
	}
	
	@Override
	public void onAttachedAt(RelativeLayout vg, int width, boolean fullWidth) {		
		
		super.onAttachedAt(vg, width, fullWidth);
		
		final RelativeLayout.LayoutParams cardParams = createCardParams();
		
		this.backgroundView = new View(this.activity);
		// The same params object goes to the background and to every slide, so they all cover the
		// same rectangle at the top of vg.
		this.backgroundView.setLayoutParams(cardParams);
		this.backgroundView.setBackgroundColor(Color.WHITE);
		// Id 10001 is the anchor that the subclass strips are placed BELOW.
		this.backgroundView.setId(10001);
		vg.addView(this.backgroundView);

		this.addShadows(vg);
		
		this.views = new ArrayList<View>();
		
		for ( AdProfile.AdFormat imageType : imageTypes ) {
			
			// Assets missing from the profile are skipped, so views ends up with up to three
			// entries, or none.
			if ( this.adSpec.hasAsset(imageType) ) {
				
			    // all slides share the same place; only the current one is shown
			    final ImageView imgView = new ImageView(this.activity);
			    imgView.setScaleType(ImageView.ScaleType.FIT_START);
			    imgView.setLayoutParams(cardParams);
			    imgView.setOnClickListener(this.clickListener);
			    com.elderix.a.c.a_2.a(imgView, 0.0f);
			    imgView.setVisibility(View.INVISIBLE);
			    
			    this.loadImage(imageType, imgView);
			    
			    this.views.add(imgView);
			    
			    vg.addView(imgView);
			    
			}
			
		}
		
		// Resets the baseline so the first tick after a build only records the time.
		this.lastTickTime = -1;
		if ( this.views.size() > 0 ) {
			
			this.currentIndex = 0;
			View firstView = this.views.get(this.currentIndex);
			firstView.setVisibility(View.VISIBLE);
			com.elderix.a.c.a_2.a(firstView, 1.0f);
			
		}
		
		this.bottomIcon = this.createSponsorImageView(
				this.sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_W),
				this.sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_H),
				this.sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_MG),
				false, 
				10001,
				false, false);
	    // The sponsor icon is added only when the helper returns a view.
	    if( this.bottomIcon != null )
	    	vg.addView(this.bottomIcon);
		
	}
	
	@Override
	public final boolean activate() {
		
		if( !super.activate() )
			return false;
		
		// Timing restarts at each activation, so the slide on screen gets a full display time
		// before the first switch.
		this.lastTickTime = -1;
		this.accumulatedTime = 0;
		
		this.advanceSlide(System.currentTimeMillis());
		
		if( this.handler != null ) {
			// Removing first leaves only one tick loop even if activate runs twice.
			this.handler.removeCallbacks(this.tickRunnable);
			this.handler.postDelayed(this.tickRunnable, 100);
		}
		
		return true;
		
	}
	
	@Override
	public final boolean deactivate() {
		
		if( !super.deactivate() )
			return false;

		if( this.handler != null )
			this.handler.removeCallbacks(this.tickRunnable);
		
		return true;
		
	}
	
	final protected boolean advanceSlide(final long time) {
			
		if( this.lastTickTime == -1 )
			this.lastTickTime = time;
		else {
		
			// Example with the defaults: after a switch accumulatedTime is -500, so at 100 ms
			// ticks it passes 3000 about 3.5 s later.
			this.accumulatedTime += time - this.lastTickTime;
		
			this.lastTickTime = time;
			
			// The size check keeps a card with no slides from taking a modulo by zero below.
			if( this.accumulatedTime > this.displayTime && this.views.size() > 0 ) {
				
				int oldIndex = this.currentIndex;
				// Wraps round: with three slides the index runs 0, 1, 2, 0.
				this.currentIndex = ( this.currentIndex + 1 ) % this.views.size();
				int newIndex = this.currentIndex;
				
				final View oldView = this.views.get(oldIndex);
				final View newView = this.views.get(newIndex);
				
				// Both views get transitionTime and their fade listener, so the old slide is
				// hidden at its end and the new one shown at its start.
				com.elderix.a.c.b_2.a(oldView).h(0.0f).a(this.transitionTime).a(new FadeOutListener2(this, oldView)).a();
				com.elderix.a.c.b_2.a(newView).h(1.0f).a(this.transitionTime).a(new FadeInListener(this, newView)).a();
				
				// the display time starts counting once the fade is over
				this.accumulatedTime = -this.transitionTime;
				
			}
			
		}
		
		return true;
		
	}
	
	@Override
	public void onSizeChanged(int oldWidth) {
		
		super.onSizeChanged(oldWidth);
		
		// Rebuilds into outerLayout after the superclass has handled the resize; unlike
		// onAttachedAt, this path does not add the sponsor icon.
		RelativeLayout vg = this.outerLayout;
		
		final RelativeLayout.LayoutParams cardParams = createCardParams();
		
		this.backgroundView = new View(this.activity);
		this.backgroundView.setLayoutParams(cardParams);
		this.backgroundView.setBackgroundColor(Color.WHITE);
		this.backgroundView.setId(10001);
		vg.addView(this.backgroundView);

		this.addShadows(vg);
		
		this.views = new ArrayList<View>();
		
		for ( AdProfile.AdFormat imageType : imageTypes ) {
			
			if ( this.adSpec.hasAsset(imageType) ) {
				
			    final ImageView imgView = new ImageView(this.activity);
			    imgView.setScaleType(ImageView.ScaleType.FIT_START);
			    imgView.setLayoutParams(cardParams);
			    imgView.setOnClickListener(this.clickListener);
			    com.elderix.a.c.a_2.a(imgView, 0.0f);
			    imgView.setVisibility(View.INVISIBLE);
			    
			    this.loadImage(imageType, imgView);
			    
			    this.views.add(imgView);
			    
			    vg.addView(imgView);
			    
			}
			
		}
		
		this.lastTickTime = -1;
		if ( this.views.size() > 0 ) {
			
			this.currentIndex = 0;
			View firstView = this.views.get(this.currentIndex);
			firstView.setVisibility(View.VISIBLE);
			com.elderix.a.c.a_2.a(firstView, 1.0f);
			
		}
		
	}
	
	@Override
	public int getDefaultHeight() {
		
		final AdProfile.ImageAsset imgAsset = ( AdProfile.ImageAsset ) this.adSpec.getAsset(AdProfile.AdFormat.IMAGE1);
		
		final int w = imgAsset.getWidth();
		final int h = imgAsset.getHeight();
		
		// Only an asset of width 0 returns 0 here.
		if ( w == 0 ) return 0;
		else {
		
			// Example: cardWidth 600 and an IMAGE1 of 1200 by 800 give 0.5 * 800 = 400; the int
			// cast drops any fraction.
			this.contentHeight = ( int ) ( ( ( float ) this.cardWidth / w ) * h);
			
			return this.contentHeight;
			
		}
		
	}
	
	/**
	 * Lets callers that work through AdViewFactory create a plain SlideshowCard.
	 */
	public static final class SlideshowCardFactory implements AdViewFactory {
		
		@Override
		public final AdViewBase create(final Activity activity, final AdType adType, final AdProfile adSpec, final EndCardListener listener) {
			return new SlideshowCard(activity, adType, adSpec, listener);
		}
		
	}

}
