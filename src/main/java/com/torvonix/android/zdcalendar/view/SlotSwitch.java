/*
 * A horizontal option selector: option slots are drawn side by side from bitmaps, and an indicator
 * bitmap, centred at scrollOffset, slides beneath their labels. onMeasure scales the bitmaps to
 * the exact width and fixes optionsRect, indicatorRect and the text baselines. onSizeChanged then
 * splits optionsRect into optionEdges and the scroll limits, and onDraw paints everything and
 * advances any time-based animation. Touches pass through a GestureDetector to GestureHandler: a
 * press animates to the touched option, a scroll drags the indicator, and a release animates to
 * the nearest option centre. options, optionCount, optionEdges (which needs optionCount + 1
 * entries) and the bitmaps are used unguarded by layout and drawing.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.torvonix.android.zdcalendar.R;

public class SlotSwitch extends View {
	private int selectedIndex;
	/**
	 * x of the indicator centre in pixels.
	 */
	private int scrollOffset;
	/**
	 * Slot boundaries: option i spans optionEdges[i] to optionEdges[i + 1].
	 */
	private int[] optionEdges;
	private int optionCount;
	private String[] options;
	private Bitmap optionBitmap;
	private Bitmap indicatorBitmap;
	private Bitmap firstOptionBitmap;
	private Bitmap lastOptionBitmap;
	private boolean dragging = false;
	private final Rect optionsRect = new Rect();
	private final Rect indicatorRect = new Rect();
	private final Rect drawRect = new Rect();
	private final Paint bitmapPaint = new Paint();
	private final Paint unselectedPaint = new Paint();
	private final Paint selectedPaint = new Paint();
	/**
	 * minScroll and maxScroll are the centres of the first and last slots, the limits for a drag.
	 */
	private int minScroll;
	private int maxScroll;
	private int animFrom = 0;
	private int animTo = 0;
	private boolean animating = false;
	private long animDuration;
	private float unselectedBaseline;
	private float selectedBaseline;
	private float selectedTextX;
	private long animStartTime;
	/**
	 * updateAnimation only moves the selection along with the indicator when this is 3, the value
	 * set by animateTo; a release sets 1, so its selection changes only when the animation ends.
	 */
	private int animState;
	private GestureHandler gestureListener;
	private GestureDetector gestureDetector;

	private Interpolator interpolator = new DecelerateInterpolator();

	public SlotSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SlotSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		gestureListener = new GestureHandler();
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setAntiAlias(true);
		selectedPaint.setTextSize(getResources().getDimension(
				R.dimen.switch_current_option_size));
		selectedPaint.setColor(getResources().getColor(
				R.color.editor_text_selected));
		unselectedPaint.setTextSize(getResources().getDimension(
				R.dimen.switch_option_size));
		unselectedPaint.setColor(getResources().getColor(
				R.color.editor_text_grayed));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect o = this.drawRect;
		int i = 0;
		int selectedIndex = this.selectedIndex;
		int optionCount = this.optionCount;
		boolean dragging = this.dragging;
		Paint p = this.bitmapPaint;

		// The first and last slots may use their own bitmaps and fall back to optionBitmap; the
		// loop covers only the middle slots.
		getOptionRect(0, o);
		canvas.drawBitmap(
				firstOptionBitmap == null ? optionBitmap : firstOptionBitmap,
				null, o, p);
		for (i = 1; i < optionCount - 1; i++) {
			getOptionRect(i, o);
			canvas.drawBitmap(optionBitmap, null, o, p);
		}

		getOptionRect(optionCount - 1, o);
		canvas.drawBitmap(
				lastOptionBitmap == null ? optionBitmap : lastOptionBitmap,
				null, o, p);

		int x = this.scrollOffset;
		// The indicator keeps indicatorRect's width and height, centred on scrollOffset, and is
		// drawn at alpha 125 while dragging.
		int r = indicatorRect.width() / 2;

		o.left = x - r;
		o.right = x + r;
		o.top = indicatorRect.top;
		o.bottom = indicatorRect.bottom;
		if (dragging) {
			p.setAlpha(125);
			canvas.drawBitmap(indicatorBitmap, null, o, p);
			p.setAlpha(255);
		} else {
			canvas.drawBitmap(indicatorBitmap, null, o, p);
		}
		for (i = 0; i < optionCount; i++) {
			float baseline;
			Paint paint;
			if (i == selectedIndex && !dragging) {
				paint = selectedPaint;
				getOptionRect(selectedIndex, o);
				// The selected label rises as the indicator nears the middle of its option
				float f = (float) ((selectedBaseline - unselectedBaseline)
						* Math.sin(Math.PI * (x - o.left) / o.width()));
				baseline = f + unselectedBaseline;
			} else {
				paint = unselectedPaint;
				baseline = unselectedBaseline;
			}

			String text = options[i];
			float textWidth = paint.measureText(text);
			getOptionRect(i, o);

			// Each label is centred horizontally in its slot.
			float tx = o.left + ((o.width() - textWidth) / 2);

			if (i == selectedIndex && !dragging) {
				selectedTextX = tx;
			}

			canvas.drawText(text, tx, baseline, paint);
		}

		// Each frame passes elapsed/duration to updateAnimation, which invalidates again. When
		// time runs out it applies 1.0, clears the animation fields, takes selectedIndex from the
		// final position, and lets resetDragging clear dragging when animState is nonzero.
		if (this.animating) {
			long now = System.currentTimeMillis();
			long elapse = now - this.animStartTime;
			long remain = this.animDuration;
			if (elapse >= remain) {
				updateAnimation(1.0F);
				this.animating = false;
				this.animFrom = 0;
				this.animTo = 0;
				this.animStartTime = 0L;
				this.animDuration = 0L;
				this.selectedIndex = positionToIndex(this.scrollOffset);
				if (this.animState != -1)
					resetDragging(this.animState);
			} else {
				float percent = (float) elapse / (float) remain;
				updateAnimation(percent);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width;
		int height;
		// Width must be EXACTLY, because every slot and bitmap size is scaled from it.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ZodiacIndicator's width can only be EXACTLY.");
		}
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		int top = 0;

		if (optionBitmap != null && indicatorBitmap != null) {
			// All slots together naturally take option bitmap width * count, scaled to the view
			// width. E.g. a 100x40 bitmap with 3 options in 600 px gives l = 300 and optionHeight
			// 80; a 120x100 indicator becomes 240 wide and, keeping its aspect, 200 high.
			int l = optionBitmap.getWidth() * optionCount;
			int optionWidth = width;
			int optionHeight = optionBitmap.getHeight() * optionWidth / l;
			int indicatorHeight = indicatorBitmap.getHeight();

			int indicatorWidth = indicatorBitmap.getWidth() * optionWidth / l;
			indicatorHeight = indicatorHeight * indicatorWidth
					/ indicatorBitmap.getWidth();

			// Integer division, then widening to float, e.g. (200 - 80) / 2 = 60.
			float offset = (indicatorHeight - optionHeight) / 2;

			Paint.FontMetrics fm = new Paint.FontMetrics();
			unselectedPaint.getFontMetrics(fm);
			unselectedBaseline = offset - (fm.descent - fm.ascent)
					- getResources().getDimension(R.dimen.switch_option_padding);

			selectedPaint.getFontMetrics(fm);
			selectedBaseline = offset - (fm.descent - fm.ascent)
					- getResources().getDimension(R.dimen.switch_current_option_padding);

			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();

			float baseline;
			// fm now holds the selected font's metrics, so selectedBaseline is raised to at least
			// its ascent plus the size of any negative top margin; without layout params the floor
			// is 0.
			if (mlp != null) {
				int gap = -(mlp.topMargin < 0 ? mlp.topMargin : 0);

				baseline = -fm.ascent + gap;
			} else {
				baseline = 0.0F;
			}

			selectedBaseline = selectedBaseline < baseline ? baseline
					: selectedBaseline;
			int indicatorTop;

			// The content height is the taller of the slots and the indicator, and both are
			// centred within it, e.g. 80 and 200 give top 200, optionsTop 60 and indicator top 0.
			if (optionHeight > indicatorHeight) {
				indicatorTop = optionHeight;
			} else {
				indicatorTop = indicatorHeight;
			}

			int optionsTop = (indicatorTop - optionHeight) / 2;
			this.optionsRect.set(0, optionsTop, optionWidth, optionsTop
					+ optionHeight);

			int indicatorTopEx = (indicatorTop - indicatorHeight) / 2;

			this.indicatorRect.set(0, indicatorTopEx, indicatorWidth,
					indicatorTopEx + indicatorHeight);

			top = indicatorTop;
		}

		// EXACTLY takes the spec size, AT_MOST the smaller of the spec and the content height, and
		// UNSPECIFIED the content height, which is 0 when a bitmap is missing.
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			int ch = MeasureSpec.getSize(heightMeasureSpec);
			height = ch < top ? ch : top;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = top;
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Rect rect = optionsRect;
		int left = rect.left;
		int right = rect.right;
		int[] optionEdges = this.optionEdges;
		int optionCount = this.optionCount;
		// The integer split puts half the remainder in the first slot. E.g. 605 px over 3 options
		// gives width 201, space 2 and offset 1, so the edges are 0, 202, 403 and 604; minScroll
		// is 101 and maxScroll 503.
		int totalWidth = right - left;
		int optionWidth = totalWidth / optionCount;
		int space = totalWidth % optionCount;
		int offset = space / 2;
		optionEdges[0] = 0;
		optionEdges[1] = offset + optionWidth;
		for (int i = 2; i < optionCount; i++) {
			optionEdges[i] = optionEdges[i - 1] + optionWidth;
		}
		optionEdges[optionCount] = totalWidth - 1;
		minScroll = (optionEdges[0] + optionEdges[1]) / 2;
		maxScroll = (optionEdges[optionCount - 1] + optionEdges[optionCount]) / 2;
		// The first real size places the indicator directly on the current selection.
		if ((oldw == 0) || (oldh == 0)) {
			snapTo(selectedIndex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees events first. A release it did not consume still settles the
		// indicator, and then View's own handling is tried; the result is true if either of them
		// handled the event.
		if ((!gestureDetector.onTouchEvent(event))) {
			int action = event.getAction();
			// A release the detector did not consume settles the indicator.
			if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
				gestureListener.onRelease();
			}
			if (!super.onTouchEvent(event))
				return false;
		}

		return true;
	}

	/**
	 * An index outside 0..optionCount-1 yields an empty rect.
	 */
	private void getOptionRect(int index, Rect rect) {
		int[] optionEdges = this.optionEdges;
		int optionsRectTop = optionsRect.top;
		int optionsRectBottom = optionsRect.bottom;
		if ((index >= 0) && (index < optionCount)) {
			rect.left = optionEdges[index];
			rect.right = optionEdges[(index + 1)];
			rect.top = optionsRectTop;
			rect.bottom = optionsRectBottom;
		} else {
			rect.setEmpty();
		}
	}

	/**
	 * Maps by proportion of the view width, not by optionEdges, clamped to the first and last
	 * index; e.g. width 600 with 3 options maps x 350 to 3*350/600 = 1.
	 */
	private int positionToIndex(int position) {
		int index = 0;
		if (position < 0)
			index = 0;
		else if (position >= getWidth()) {
			index = optionCount - 1;
		} else {
			index = optionCount * position / getWidth();
		}
		return index;
	}

	/**
	 * The slot midpoint, e.g. edges 202 and 403 give 202 + 201/2 = 302.
	 */
	private int indexToPosition(int index) {
		int left = optionEdges[index];
		return left + (optionEdges[(index + 1)] - left) / 2;
	}

	/**
	 * The decelerating fraction of the distance is truncated to whole pixels before being added to
	 * animFrom.
	 */
	private void updateAnimation(float elapse) {
		int i = (int) ((animTo - animFrom) * interpolator
				.getInterpolation(elapse));

		scrollOffset = (animFrom + i);
		if ((animState == 3) || (animState == -1)) {
			int index = positionToIndex(scrollOffset);
			if (index != selectedIndex)
				selectedIndex = index;

		}
		invalidate();
	}

	private void snapTo(int index) {
		selectedIndex = index;
		scrollOffset = indexToPosition(selectedIndex);
		invalidate();
		if (animState != -1)
			resetDragging(0);

	}

	private void resetDragging(int from) {
		if ((dragging && (from != 0))) {
			dragging = false;
		}
	}

	private void startAnimation(int from, int to, long duration) {
		animFrom = from;
		animTo = to;
		animating = true;
		animDuration = duration;
		animStartTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * The same index snaps without animation; a new request is dropped while an animation runs.
	 */
	public final void animateTo(int fromIndex, int toIndex) {
		if (fromIndex == toIndex) {
			snapTo(fromIndex);
		} else if (!animating) {
			int from = indexToPosition(fromIndex);
			int to = indexToPosition(toIndex);
			animState = 3;
			startAnimation(from, to, 350L);

		}

	}

	private final class GestureHandler extends
			GestureDetector.SimpleOnGestureListener {

		private int downX;
		private boolean scrollable;
		private boolean hasScrolled;

		/**
		 * Only after a scroll: animate from the current offset to the centre of the option under
		 * it at 2 ms per pixel, e.g. offset 250 in 600 px with 3 options gives index 1, centre 302
		 * and 104 ms.
		 */
		public final boolean onRelease() {
			if (hasScrolled) {
				int x = scrollOffset;
				int selectedIndex = positionToIndex(x);
				selectedIndex = indexToPosition(selectedIndex);
				animState = 1;
				startAnimation(x, selectedIndex,
						2 * Math.abs(selectedIndex - x));
				hasScrolled = false;
			}
			return false;
		}

		@Override
		public final boolean onDown(MotionEvent event) {
			int y = (int) event.getY();
			// Presses more than 15 px above or below the options band return false and are left
			// unconsumed.
			if ((y < optionsRect.top - 15)
					|| (y > 15 + optionsRect.bottom)) {
				return false;
			}

			downX = (int) event.getX();
			scrollable = true;
			int x = downX;
			int selectedIndex = SlotSwitch.this.selectedIndex;
			int newIndex = positionToIndex(x);

			// The indicator heads for the pressed option as soon as the finger goes down.
			animateTo(selectedIndex, newIndex);
			return true;
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Set even when scrolling is blocked, so the next release still settles the indicator.
			hasScrolled = true;
			if (scrollable) {
				// The finger takes over from any running animation; distanceX is the previous x
				// minus the new one, so subtracting it follows the finger.
				animating = false;
				int oldX = scrollOffset;
				int newX = oldX - (int) distanceX;

				// Reaching either limit clamps the offset and blocks further scrolling until the
				// next accepted press.
				if (newX < minScroll) {
					scrollOffset = minScroll;
					scrollable = false;
				} else if (newX >= maxScroll) {
					scrollOffset = maxScroll;
					scrollable = false;
				} else {
					scrollOffset = newX;
				}

				int newI = positionToIndex(scrollOffset);

				if (newI != SlotSwitch.this.selectedIndex) {
					SlotSwitch.this.selectedIndex = newI;
					resetDragging(2);
				}
				invalidate();
				return true;
			}

			return false;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Flings are not consumed; the release path settles the indicator instead.
			return false;
		}
	}
}
