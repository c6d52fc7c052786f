/*
 * An ImageView for CachedBitmap covers that keeps their reference marks in step with what is on
 * screen. setCover marks the new cover as referenced and releases the one it replaces, and
 * setImageResource releases whatever cover was shown. Image and draw calls catch every Throwable,
 * so errors there are logged or printed rather than thrown to the caller.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.live.util.CachedBitmap;

public class DelayRecycleImageView extends ImageView {
	private CachedBitmap currentCover;

	public DelayRecycleImageView(Context context) {
		// Built on the application context, so the view holds no reference to the hosting
		// activity.
		super(context.getApplicationContext());
	}

	public DelayRecycleImageView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
	}

	public final void setCover(CachedBitmap cover) {
		try {
			if (cover == null)
				super.setImageBitmap(null);
			else {
				super.setImageBitmap(cover.getBitmap());
			}
			// The old cover is released only when a different object replaces it. Setting the same
			// cover again skips the release and marks it as referenced again.
			if ((this.currentCover != null) && (this.currentCover != cover)) {
				this.currentCover.updateReference(false);
			}

			if (cover != null) {
				this.currentCover = cover;
				this.currentCover.updateReference(true);
				return;
			}

			// Reached only for a null cover, which leaves no cover tracked.
			this.currentCover = null;

		} catch (Throwable t) {
			Log.e("ZDClock", t.toString());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Throwable t) {
			Log.e("ZDClock", t.toString());
		}
	}

	@Override
	public void setImageResource(int resId) {
		try {
			super.setImageResource(resId);
			// Showing a resource releases the tracked cover, so its mark is not left set.
			if (this.currentCover != null) {
				this.currentCover.updateReference(false);
			}
			this.currentCover = null;
		} catch (Throwable t) {
			Log.e("ZDClock", t.toString());
		}
	}
}
