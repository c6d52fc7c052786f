package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also reports the end of a gesture (finger up or cancel), which the
 * calendar views need to settle a drag.
 */
public class GestureController {

	/** The gestures a view handles; each answers whether it used the event. */
	public abstract static class GestureCallback {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		/** The finger went up, or the gesture was cancelled. */
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final GestureDetector detector;
	private final GestureCallback callback;

	public GestureController(Context context, final GestureCallback callback) {
		this.callback = callback;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return callback.onDown(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return callback.onTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return callback.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return callback.onFling(e1, e2, velocityX, velocityY);
			}
		});
		detector.setIsLongpressEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			handled |= callback.onUp(event);
		}
		return handled;
	}
}
