/*
 * Shows a single image end card: addToLayout centers an image sized to the configured width and
 * body height and binds the IMAGE1 asset to it. activate starts a repeating refresh task on the
 * view's handler; deactivate cancels it and tells each progress action it has finished. Factory
 * lets callers build this card through the EndCardFactory interface.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.cache.ImageManager;
import com.elderix.sdk.cache.ResourceManager;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;

public class ImageCard extends BaseAdView {

	protected ResizableImageView imageView = null;
	
	protected ImageButton actionButton = null;

	protected ResourceManager bitmapCache = null;
	protected ImageManager imageLoader = null;
	
	public final static class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
			return new ImageCard(activity, displayType, adSpec, listener);
		}
	}
	
	public ImageCard(Activity activity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
		super(activity, displayType, adSpec, listener);
		
		this.imageLoader = ImageManager.getInstance(this.activity);
		this.bitmapCache = ResourceManager.getInstance(this.activity);
		
		// actions starts empty; activate schedules refreshTask only once it holds at least one
		// entry.
		this.actions = new ArrayList<>();
	}

	protected ImageButton createButton(int width, int height, String normalId, String pressedId) {
		// In VIEW mode no button is built and callers get null, so they must check before adding
		// it.
		if (displayType == AdType.VIEW) {
			return null;
		}
		RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(width, height);
		buttonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageButton actionButton = new ImageButton(this.activity);
		actionButton.setScaleType(ImageView.ScaleType.FIT_XY);
		actionButton.setLayoutParams(buttonLP);
		actionButton.setOnClickListener(new ButtonClickListener(this));
		// The normal drawable is both the initial background and the one the touch listener
		// restores after the pressed one.
		actionButton.setBackgroundDrawable(this.drawableLoader.getDrawable(normalId));
		actionButton.setOnTouchListener(ViewUtils.createTouchListener(this.drawableLoader.getDrawable(pressedId), this.drawableLoader.getDrawable(normalId)));

		return actionButton;
	}
	
	@Override
	public void addToLayout(final RelativeLayout container) {
		// super.addToLayout runs first so the base views and fields exist before the image is
		// added.
		super.addToLayout(container);
		
		this.loadAction(AdProfile.AssetType.IMAGE);
		
		final int width = this.getWidthConfig();
		final int height = this.getBodyHeight();
		
		RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(width, height);
		imageLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		this.imageView = this.createImageView(width, height, imageLP);
		this.imageView.setOnClickListener(this.clickListener);
		
		this.bindAsset(AdProfile.AdFormat.IMAGE1, this.imageView);
		container.addView(this.imageView);
	}

	/**
	 * Reports the configured card size rather than a measured one, so the value is available
	 * before layout happens.
	 */
	@Override
	public final int getWidth() {
		return this.getWidthConfig();
	}

	@Override
	public final int getHeight() {
		return this.getBodyHeight();
	}

	/**
	 * A single runnable instance is reused so removeCallbacks can find and cancel any pending post
	 * of it.
	 */
	protected Runnable refreshTask = new RefreshTask(this);
	
	@Override
	public boolean activate() {
		if(!super.activate()) {
			return false;
		}
		
		if(this.handler != null && this.actions.size() > 0) {
			// Removing first keeps at most one pending refreshTask when activate is called
			// repeatedly.
			this.handler.removeCallbacks(this.refreshTask);
			this.handler.post(this.refreshTask);
		}

		return true;
	}
	
	@Override
	public boolean deactivate() {
		if(!super.deactivate()) {
			return false;
		}
		
		// With no handler, neither the removal nor the onFinish calls happen.
		if(this.handler != null) {
			this.handler.removeCallbacks(this.refreshTask);
			
			for(ProgressListener action : this.actions) {
				action.onFinish();
			}
		}
		
		return true;
	}
}
