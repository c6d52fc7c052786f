/*
 * Scale animation that, from Honeycomb on, swells a view past its target scale and then settles it
 * back; below Honeycomb it plays a plain linear scale. initialize resolves the start and end
 * scales and the pixel pivot from the view and parent sizes, and applyTransformation reads those
 * fields on every frame, so initialize must run first. The pivot defaults to the view centre and
 * the overshoot peak to twice the size.
 */
package com.torvonix.android.zdcalendar.live.anim;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torvonix.android.common.AppInfo;

@SuppressLint({ "NewApi" })
public final class ScaleAnimation extends Animation {
	private int fromXType = 0;
	private int toXType = 0;
	private int fromYType = 0;
	private int toYType = 0;
	private int fromXValue = 0;
	private int toXValue = 0;
	private int fromYValue = 0;
	private int toYValue = 0;
	private int pivotXType = 0;
	private int pivotYType = 0;
	private float pivotXValue = 0.0f;
	private float pivotYValue = 0.0f;
	private float scaleFromX = 1.0f;
	private float scaleToX = 1.0f;
	private float scaleFromY = 1.0f;
	private float scaleToY = 1.0f;
	// The scale reached a quarter of the way through the animation; the constructor sets it to 2.
	private float peakScale;
	// Pixel pivots resolved in initialize; when both are zero the scale is applied about the
	// top-left corner.
	private float pivotX;
	private float pivotY;

	// The pivot defaults to the view centre, since RELATIVE_TO_SELF with 0.5 means half of the
	// view's own size.
	public ScaleAnimation() {
		this.pivotXType = Animation.RELATIVE_TO_SELF;
		this.pivotYType = Animation.RELATIVE_TO_SELF;
		this.pivotXValue = 0.5f;
		this.pivotYValue = 0.5f;
		this.peakScale = 2.0f;
	}

	// Only TYPE_FRACTION is resolved from a complex fraction; any other type keeps the scale it
	// was given.
	private static float resolveScale(float scale, int type, int value, int size, int parentSize) {
		float resolved = scale;
		if (type == TypedValue.TYPE_FRACTION) {
			float fraction = TypedValue.complexToFraction(value, size, parentSize);
			// A zero size would divide by zero, so the scale falls back to 1.
			if (size == 0) {
				resolved = 1.0f;
			} else {
				resolved = fraction / ((float) size);
			}
		}
		return resolved;
	}

	@Override
	protected final void applyTransformation(float time, Transformation transformation) {
		float scaleX;
		float scaleY = 1.0f;
		// Below Honeycomb this is a plain linear scale, and with the field defaults every scale is
		// 1, so the view is unchanged.
		if (AppInfo.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			scaleX = 1.0f;
			if (!(this.scaleFromX == 1.0f && this.scaleToX == 1.0f)) {
				scaleX = this.scaleFromX + ((this.scaleToX - this.scaleFromX) * time);
			}
			if (!(this.scaleFromY == 1.0f && this.scaleToY == 1.0f)) {
				scaleY = this.scaleFromY + ((this.scaleToY - this.scaleFromY) * time);
			}
			if (this.pivotX == 0.0f && this.pivotY == 0.0f) {
				transformation.getMatrix().setScale(scaleX, scaleY);
			} else {
				transformation.getMatrix().setScale(scaleX, scaleY, this.pivotX, this.pivotY);
			}
		} else {
			// Animation.getScaleFactor exists only from Honeycomb on, which is why it is called
			// only in this branch; the pivot is multiplied by it.
			float scaleFactor = getScaleFactor();
			// Grow to peakScale in the first quarter, then shrink to the target scale.
			if (time <= 0.25d) {
				scaleX = this.scaleFromX + ((this.peakScale - this.scaleFromX) * ((float) (time / 0.25d)));
				scaleY = this.scaleFromY + ((this.peakScale - this.scaleFromY) * ((float) (time / 0.25d)));
			} else {
				scaleX = this.peakScale - ((this.peakScale - this.scaleToX) * ((float) ((time - 0.25d) / 0.75d)));
				scaleY = this.peakScale
						- ((this.peakScale - this.scaleToY) * ((float) ((time - 0.25d) / 0.75d)));
			}
			if (this.pivotX == 0.0f && this.pivotY == 0.0f) {
				transformation.getMatrix().setScale(scaleX, scaleY);
			} else {
				transformation.getMatrix().setScale(scaleX, scaleY, this.pivotX * scaleFactor, this.pivotY * scaleFactor);
			}
		}
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The scale fields are overwritten in place; with the default type 0, each one keeps the
		// value it already has.
		this.scaleFromX = resolveScale(this.scaleFromX, this.fromXType, this.fromXValue, width, parentWidth);
		this.scaleToX = resolveScale(this.scaleToX, this.toXType, this.toXValue, width, parentWidth);
		this.scaleFromY = resolveScale(this.scaleFromY, this.fromYType, this.fromYValue, height, parentHeight);
		this.scaleToY = resolveScale(this.scaleToY, this.toYType, this.toYValue, height, parentHeight);
		// Animation.resolveSize turns RELATIVE_TO_SELF with 0.5 into half the size, so a view 200
		// wide gets pivotX 100.
		this.pivotX = resolveSize(this.pivotXType, this.pivotXValue, width, parentWidth);
		this.pivotY = resolveSize(this.pivotYType, this.pivotYValue, height, parentHeight);
	}
}
