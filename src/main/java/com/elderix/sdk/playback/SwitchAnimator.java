/*
 * Animates an overlay layout between a TextureView's own place and the center of the given size.
 * animateIn asks the LayoutFactory for the layout once, then fades the base view out while the
 * layout fades in, rotates, moves to the center and scales. animateOut swaps the fades and returns
 * the layout to its untransformed state. setFactory must be called before animateIn, and
 * animateOut does nothing until a layout exists. The animating flag, set by
 * AnimationStateListener, keeps calls from overlapping.
 */
package com.elderix.sdk.playback;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.elderix.anim.view.ViewAnimatorBuilder;

public final class SwitchAnimator
{
	// constants
	private static int ANIM_DURATION = 800;
	private static float FROM_SCALE_X = 0.0f;
	private static float FROM_SCALE_Y = 0.0f;
	private static float FROM_TRANSLATE_X = 0.0f;
	private static float TO_SCALE_X = 1.0f;
	private static float TO_SCALE_Y = 1.0f;
	public static float ROTATE_FROM = -90.0f;
	public static float ROTATE_TO = 90.0f;
	
	// parameters
	private LayoutFactory factory = null;
	private TextureView baseView = null;
	private RelativeLayout layout = null;
	
	// internal variables
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int centerX = 0;
	private int centerY = 0;
	private int startX = 0;
	private int startY = 0;
	private int midX = 0;
	private int midY = 0;
	private float deltaX = 0.0f;
	private float deltaY = 0.0f;
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
	private ViewGroup container = null;
	/**
	 * Package-private so AnimationStateListener can set it on start and clear it on end.
	 */
	boolean animating = false;
	
	public SwitchAnimator(Activity activity, TextureView baseView, int width, int height) {
		this.baseView = baseView;
		this.viewWidth = width;
		this.viewHeight = height;
		// Center of the width and height passed in, the point that animateIn moves the layout
		// toward.
		this.centerX = this.viewWidth / 2;
		this.centerY = this.viewHeight / 2;
		
		if (null != activity) {
			View content = activity.findViewById(android.R.id.content);
			
			if (null != content) {
				if (content instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) content;
					
					// The container is the first child of the content view, used only when that
					// child is itself a ViewGroup.
					if (group.getChildCount() > 0 && group.getChildAt(0) instanceof ViewGroup) {
						this.container = (ViewGroup) activity.findViewById(android.R.id.content);
						this.container = (ViewGroup) this.container.getChildAt(0);
					}
				}
			}
		}
	}
	
	private void animateView(View v, int duration, float degree, float transX, float transY, float scaleX, float scaleY, Interpolator interpolator, AnimationCallback animationCallback) {
		ViewAnimatorBuilder.animate(v) 
			.setDuration(duration)
			.setInterpolator(interpolator)
			.rotation(degree).translationX(transX).translationY(transY)
			.scaleX(scaleX).scaleY(scaleY)
			.setListener(new AnimationStateListener(this, animationCallback));
	}
	
	public final void reset() {
		this.container = null;
		// After reset, both animate methods return at once, since baseView is null.
		if(this.baseView != null) {
			this.baseView.clearAnimation();
			this.baseView = null;
		}
		if(this.layout != null) {
			this.layout.clearAnimation();
			this.layout = null;
		}
	}
	
	public final void animateIn(float degree, Interpolator interpolator, final AnimationCallback animationCallback) {
		if (null == this.baseView || null == this.factory || this.animating) {
			return;
		}
		
		// on-screen position of the base view
		int[] location;
		if (null == this.baseView) {
			location = null;
		}
		else {
			location = new int[2];
			this.baseView.getLocationOnScreen(location);
		}
		
		if (null != location) {
			this.startX = location[0];
			this.startY = location[1];
			this.midX = this.startX + this.baseView.getWidth() / 2;
			this.midY = this.startY + this.baseView.getHeight() / 2;
			// Example: for width 1080, height 1920 and a 1080x608 base view at (0, 300), mid is
			// (540, 604) and delta is (0, 356).
			this.deltaX = this.centerX - this.midX;
			this.deltaY = this.centerY - this.midY;
			// Axes are swapped: the width scales to the height and the height to the width, e.g.
			// 1920/1080 and 1080/608, about 1.78 each.
			this.scaleX = (float) this.viewHeight / this.baseView.getWidth();
			this.scaleY = (float) this.viewWidth / this.baseView.getHeight();
		}
		
		if (null == this.layout) {
			if (null != this.container) {
				Point2 point = new Point2();
				point.screenX = this.startX;
				point.screenY = this.startY;
				
				this.layout = this.factory.createLayout(this.container, this.baseView, point);
			}
			// No container, or a null layout from the factory, aborts without animating.
			if(this.layout == null) return;
		}
		// The layout is kept when the factory is not ready, so a later call skips createLayout.
		if (!this.factory.isReady()) {
			return;
		}
		
		// The layout fades in over 1000 ms while the base view fades out over 800 ms.
		ViewAnimatorBuilder.animate(this.layout)
						.setDuration(ANIM_DURATION + 200)
						.alpha(1.0f);
		ViewAnimatorBuilder.animate(this.baseView)
						.setDuration(ANIM_DURATION)
						.alpha(0.0f);
		animateView(this.layout, ANIM_DURATION, degree, this.deltaX, this.deltaY, this.scaleX, this.scaleY, interpolator, animationCallback);
	}
	
	public final void animateOut(Interpolator interpolator, final AnimationCallback animationCallback) {
		if (null == this.baseView || null == this.layout || this.animating) {
			return;
		}
	
		ViewAnimatorBuilder.animate(this.baseView)
						.setDuration(ANIM_DURATION + 200)
						.alpha(1.0f);
		ViewAnimatorBuilder.animate(this.layout)
						.setDuration(ANIM_DURATION)
						.alpha(0.0f);
		
		// These arguments work out to rotation 0, translation (0, 0) and scale (1, 1).
		animateView(this.layout, ANIM_DURATION, FROM_SCALE_X, FROM_SCALE_Y, FROM_TRANSLATE_X, TO_SCALE_X, TO_SCALE_Y, interpolator, animationCallback);
	}
	
	public final void setFactory(LayoutFactory factory) {
		this.factory = factory;
	}

	public static interface AnimationCallback {
		public void onStart();
	}
	
	public static interface LayoutFactory {
		RelativeLayout createLayout(ViewGroup container, TextureView baseView, Point2 point);
		
		boolean isReady();
	}
	
	public static final class Point2 {
		public int screenX = 0;
		public int screenY = 0;
	}
}
