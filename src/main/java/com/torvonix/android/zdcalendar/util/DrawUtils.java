/*
 * Drawing helpers for views: bitmap decoding that first reads only the image bounds and then
 * decodes at a reduced sample size, a pressed-state color drawable, a text paint built from a
 * text-appearance style, and reuse and placement of single-line text layouts on a canvas.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;

import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.ResourceIds;

public final class DrawUtils {

	// scales the color's alpha by alpha / 255, keeping its RGB part
	private static int blendAlpha(int color, int alpha) {
		// Maps alpha 0..255 onto 0..256 so the >> 8 below divides by 256 without dimming full
		// alpha: 0xff becomes 256 and keeps an opaque color at 255, while 0x21 stays 33 and turns
		// 255 into 32.
		alpha += alpha >> 7;
		final int colorAlpha = color >>> 24;
		return ((colorAlpha * alpha) >> 8) << 24 | (color << 8 >>> 8);
	}
	
	private static int calculateInSampleSize(
			BitmapFactory.Options option, int maxWidth, int maxHeight) {
		final int height = option.outHeight;
		final int width = option.outWidth;
		int inSampleSize = 1;

		if (height > maxHeight || width > maxWidth) {
			final int heightRatio = Math.round((float) height / (float) maxHeight);
			final int widthRatio = Math.round((float) width / (float) maxWidth);

			// The smaller rounded ratio wins, so at least one side stays near or above its limit:
			// a 2000x1000 image with a 500x500 limit gives ratios 4 and 2, samples by 2 and
			// decodes to 1000x500.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	public static Bitmap decodeResourceSampled(Resources res, int resId, int width, int height) {
		final BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, option);

		option.inSampleSize = calculateInSampleSize(option, width, height);
		
		option.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, option);
	}
	
	public static Bitmap decodeResourceScaled(Resources res, int resId, int width, int height) {
		Bitmap result = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			// Same two-pass decode, but the sample size comes from BitmapUtils, and any exception
			// makes this return null.
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeResource(res, resId, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static Bitmap decodeFileScaled(String path, int width, int height) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option);
		option.inSampleSize = calculateInSampleSize(option, width, height);
		option.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, option);
	}
	
	public static Typeface loadTypeface(Context context, String file) {
		return Typeface.createFromAsset(context.getAssets(), file);
	}

	public static StateListDrawable createPressedDrawable(int backgroundColor) {
		final StateListDrawable drawable = new StateListDrawable();
		// The normal color keeps only 33/256 of the color's alpha; the pressed color keeps all of
		// it.
		final int normalColor = blendAlpha(backgroundColor, 0x21);
		final int pressedColor = blendAlpha(backgroundColor, 0xff);
		final ColorDrawable normalDrawable = new ColorDrawable(normalColor);
		final ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set matches every state.
		drawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[0], normalDrawable);
		return drawable;
	}

	public static BoringLayout makeBoringLayout(BoringLayout layout, String text, TextPaint paint, BoringLayout.Metrics metrics) {
		// The layout width is the measured text width rounded to whole pixels; an existing layout
		// is reused through replaceOrMake instead of building a new one.
		final int width = Math.round(paint.measureText(text));
		if (layout == null) {
			layout = BoringLayout.make(text, paint, width,
					Layout.Alignment.ALIGN_NORMAL, 1F, 0F, metrics, false);
		} else {
			layout = layout.replaceOrMake(text, paint, width,
					Layout.Alignment.ALIGN_NORMAL, 1F, 0F, metrics, false);
		}
		return layout;
	}

	public static TextPaint createTextPaint(Context context, int styleResId) {
		TextPaint textPaint = new TextPaint();
		final TypedArray a = context.obtainStyledAttributes(styleResId, ResourceIds.Styleable.textAppearance);
		// Attributes are read by position in ResourceIds.Styleable.textAppearance; missing ones
		// fall back to opaque black, 20 px and style 0.
		textPaint.setColor(a.getColor(3, 0xFF000000));
		textPaint.setTextSize(a.getDimensionPixelSize(0, 20));
		textPaint.setTypeface(Typeface.defaultFromStyle(a.getInt(2, 0)));

		final int shaderColor = a.getInt(7, 0);
		// A shadow is set only when its color is non-zero, using the offsets and radius read from
		// the next positions.
		if (shaderColor != 0) {
			float dx = a.getFloat(8, 0);
			float dy = a.getFloat(9, 0);
			float radius = a.getFloat(10, 0);
			textPaint.setShadowLayer(radius, dx, dy, shaderColor);
		}

		textPaint.density = context.getResources().getDisplayMetrics().density;
		textPaint.setAntiAlias(true);
		a.recycle();
		return textPaint;
	}

	public static void drawLayoutAligned(Canvas canvas, Layout layout, Rect bounds, int gravity) {
		int x, y, width = layout.getWidth(), height = layout.getHeight();

		// A layout wider than the bounds ignores horizontal gravity and starts at the left edge;
		// the height check below does the same for the top.
		if (width > bounds.width()) {
			x = bounds.left;
		} else {
			final int hgravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (hgravity == Gravity.LEFT) {
				x = bounds.left;
			} else if (hgravity == Gravity.RIGHT) {
				x = bounds.left + bounds.width() - width;
			} else {
				// Any other horizontal gravity centers the layout: a 41-px layout in 100-px bounds
				// starts 29 px in, and the odd pixel goes to the right.
				x = bounds.left + (bounds.width() - width) / 2;
			}
		}
		if (height > bounds.height()) {
			y = bounds.top;
		} else {
			final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			if (vgravity == Gravity.TOP) {
				y = bounds.top;
			} else if (vgravity == Gravity.BOTTOM) {
				y = bounds.top + bounds.height() - height;
			} else {
				y = bounds.top + (bounds.height() - height) / 2;
			}
		}
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}
}
