/*
 * Frame layout that draws a bitmap splash scaled to fill the view, cropping the overflow evenly
 * from both sides. Any other drawable is set as an ordinary background instead. It notifies a
 * listener once, after its first dispatchDraw.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
	private BitmapDrawable background;
	/**
	 * Cleared only when a listener is present during a draw. A listener set after the first draw
	 * still gets one call on the next draw.
	 */
	private boolean firstDrawPending;
	private Paint paint;
	private OnFirstDrawListener listener;
	private final Rect srcRect;
	private final Rect dstRect;

	public SplashView(Context context) {
		super(context);
		firstDrawPending = true;
		srcRect = new Rect();
		dstRect = new Rect();
		initPaint();
	}

	public SplashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		firstDrawPending = true;
		srcRect = new Rect();
		dstRect = new Rect();
		initPaint();
	}

	private void initPaint() {
		// Without this, the frame layout skips onDraw, and the bitmap would never be painted.
		setWillNotDraw(false);
		setDrawingCacheEnabled(false);
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	/**
	 * A bitmap drawable is kept for onDraw and the view background is cleared. Anything else
	 * becomes the background, and the kept bitmap is released.
	 */
	public final void setSplashDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bgDrawable = (BitmapDrawable) drawable;
			setBackgroundDrawable(null);
			background = bgDrawable;
		} else {
			setBackgroundDrawable(drawable);
			if (background != null) {
				background.setCallback(null);
			}
			background = null;
		}
	}

	public final void setOnFirstDrawListener(OnFirstDrawListener listener) {
		this.listener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (firstDrawPending && listener != null) {
			listener.onFirstDraw();
			firstDrawPending = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null) {
			Bitmap bitmap = background.getBitmap();
			if (bitmap != null) {

				int width = getWidth(), height = getHeight();
				if (width != 0 && height != 0) {

					final Rect src = srcRect, dst = dstRect;
					int bW = bitmap.getWidth(), bH = bitmap.getHeight();
					// Long multiplication keeps the aspect comparison from overflowing. Example: a
					// 1080x1920 view and a 1000x1000 bitmap give 1,080,000 versus 1,920,000, so
					// the else branch crops the width.
					if ((long) width * bH > (long) height * bW) {
						// The view is relatively wider than the bitmap, so the full bitmap width
						// is used and rows are trimmed equally from top and bottom.
						int bitmapH = height * bW / width;
						int diff = (bH - bitmapH) / 2;
						src.set(0, diff, bW, bH - diff);
					} else {
						// Continuing the example: bitmapW = 1080*1000/1920 = 562, and diff =
						// (1000-562)/2 = 219, so source columns 219 to 781 fill the view.
						int bitmapW = width * bH / height;
						int diff = (bW - bitmapW) / 2;
						src.set(diff, 0, bW - diff, bH);
					}
					dst.set(0, 0, width, height);
					canvas.drawBitmap(bitmap, src, dst, paint);

				}

			}
		}
	}

	public interface OnFirstDrawListener {
		void onFirstDraw();
	}

}
