/*
 * A two-state slide toggle drawn from background drawables and thumb bitmaps, driven by its own
 * touch listener. onTouch only sets the flags dragging, animating, settling and touchEnabled, and
 * onDraw reads them each frame. animating slides the thumb across the track over SLIDE_DURATION
 * ms, then hands over to settling, which crossfades the two thumb bitmaps over FADE_DURATION ms;
 * dragging draws the thumb under the finger. onDraw keeps calling invalidate while a phase runs,
 * so frames keep coming. onMeasure must run before drawing, because every position is derived from
 * trackWidth and trackHeight.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.TextLabel;

public class SlipSwitch extends View implements OnTouchListener {
	private static final int FADE_DURATION = 80;
	private static final int SLIDE_DURATION = 150;
	private boolean dragging = false;
	private boolean checked = false;
	private boolean animating = false;
	private boolean settling = false;
	/**
	 * movedLeft and movedRight record whether a drag went in each direction; on release they
	 * choose between the midpoint rule and the direction rule.
	 */
	private boolean movedLeft = false;
	private boolean movedRight = false;
	/**
	 * False while a press that began off the thumb is down; onDraw then draws only the resting
	 * state and moves are ignored.
	 */
	private boolean touchEnabled = true;
	/**
	 * Pixel overlap applied in drawLabels so each label is pulled 3 dp toward the thumb.
	 */
	private int slideGap;

	/**
	 * Set in onMeasure as the spec size minus padding, and zero until then.
	 */
	private int trackWidth;
	private int trackHeight;

	/**
	 * During a drag this holds the raw finger x; during a slide or fade it holds the thumb's left
	 * edge.
	 */
	private float thumbX;
	/**
	 * x of ACTION_DOWN, the reference point for the slop test and for the drag direction.
	 */
	private float downX;
	private int touchSlop;
	/**
	 * Start time shared by the slide phase and the fade phase that follows it.
	 */
	private long animStartTime;

	private Paint paint;
	private Drawable openBackground;
	private Drawable closeBackground;
	private Bitmap closeThumb;
	private Bitmap openThumb;

	private TextLabel openLabel;
	private TextLabel closeLabel;
	private TextPaint labelPaint;
	private Rect openLabelRect;
	private Rect closeLabelRect;

	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SlipSwitch switcher, boolean isCheck);
	}

	public SlipSwitch(Context context) {
		super(context);
		initView();
	}

	public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		this.paint = new Paint();
		this.openLabelRect = new Rect();
		this.closeLabelRect = new Rect();
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		this.setOnTouchListener(this);
		this.labelPaint = DrawUtils.createTextPaint(getContext(),
				R.style.SlipSwitchText);

		this.openLabel = new TextLabel(getContext()
				.getResources().getString(R.string.open), labelPaint);
		this.closeLabel = new TextLabel(getContext().getResources().getString(
				R.string.close), labelPaint);

		this.openLabelRect = new Rect(0, 0, trackWidth / 2, trackHeight);
		this.closeLabelRect = new Rect(trackWidth / 2 + 1, 0, trackWidth,
				trackHeight);

		this.openBackground = getResources().getDrawable(R.drawable.slide_open_bg);
		this.closeBackground = getResources().getDrawable(R.drawable.slide_close_bg);
		this.openThumb = BitmapFactory.decodeResource(getResources(),R.drawable.slide_open_btn);
		this.closeThumb = BitmapFactory.decodeResource(getResources(),R.drawable.slide_close_btn);
		final ViewConfiguration config = ViewConfiguration
				.get(getContext());
		this.touchSlop = config.getScaledTouchSlop();

		this.slideGap = CalendarUtils.dpToPx(getContext(), 3.0F);
	}

	public final void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		listener = l;
	}

	public final void setLabels(String onLabel, String offLabel) {
		openLabel.setLabelText(onLabel);
		closeLabel.setLabelText(offLabel);
		invalidate();
	}

	/**
	 * Changes the state with no animation and without calling the listener.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Only a real change starts the slide, and the listener hears the new state at once, before
	 * the animation has run.
	 */
	public final void setCheckedAnimated(boolean checked) {

		if (checked != this.checked) {
			this.animating = true;
			this.animStartTime = System.currentTimeMillis();
			this.checked = checked;
			if (this.listener != null) {
				this.listener.onCheckedChanged(this, this.checked);
			}
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		// A press that began off the thumb freezes the drawing at the resting state until the
		// finger lifts.
		if (!touchEnabled) {
			drawSwitch(c);
			return;
		}

		if (settling) {
			long currentTime = System.currentTimeMillis();

			// Once FADE_DURATION has passed the fade ends; the invalidate below still asks for one
			// more frame, which then falls through to the resting drawing.
			if (currentTime > animStartTime + FADE_DURATION) {

				settling = false;
				drawSwitch(c);

			} else {

				if (!checked) {

					thumbX = 0;

				} else {

					thumbX = trackWidth - closeThumb.getWidth();
				}

				drawBackground(!checked, c);

				int alpha;

				if (!checked) {

					// Linear crossfade, e.g. 40 ms into the 80 ms fade gives alpha 255*40/80 =
					// 127, so the old thumb draws at 128 and the new one at 127.
					alpha = (int) (255 * (currentTime - animStartTime) / FADE_DURATION);
					paint.setAlpha(255 - alpha);
					c.drawBitmap(openThumb, thumbX, 0, paint);
					paint.setAlpha(alpha);
					c.drawBitmap(closeThumb, thumbX, 0, paint);

				} else {

					alpha = (int) (255 * (currentTime - animStartTime) / FADE_DURATION);
					paint.setAlpha(255 - alpha);
					c.drawBitmap(closeThumb, thumbX, 0, paint);
					paint.setAlpha(alpha);
					c.drawBitmap(openThumb, thumbX, 0, paint);

				}

				drawLabels(c, (int) thumbX);
				paint.setAlpha(255);
			}

			invalidate();

		} else if (animating) {
			long currentTime = System.currentTimeMillis();

			// When the slide time is up, pin the thumb to its end and start the fade from now.
			if (currentTime > animStartTime + SLIDE_DURATION) {
				if (!checked) {
					thumbX = 0;
				} else {
					thumbX = trackWidth - closeThumb.getWidth();
				}

				// Start fading
				animating = false;
				settling = true;
				animStartTime = System.currentTimeMillis();

			} else {

				// The travel is trackWidth minus thumb width, with long integer division, e.g. 100
				// - 40 = 60 and 75 ms of 150 gives 30; when unchecking, this is mirrored to 60 -
				// 30 so the thumb moves right to left.
				long d = trackWidth - closeThumb.getWidth();
				thumbX = d * (currentTime - animStartTime) / SLIDE_DURATION;

				if (!checked) {
					thumbX = (trackWidth - closeThumb.getWidth()) - thumbX;
				}
			}

			// The new state's background fills the track, and the other drawable is laid over the
			// part on the thumb's side: up to the thumb's right edge when unchecking, or from its
			// left edge when checking.
			drawBackground(!checked, c);

			if (!checked) {

				openBackground.setBounds(0, 0, (int) (thumbX + openThumb.getWidth()), trackHeight);
				openBackground.draw(c);
				c.drawBitmap(openThumb, thumbX, 0, paint);
			} else {
				closeBackground.setBounds((int) thumbX,0,trackWidth, trackHeight);
				closeBackground.draw(c);
				c.drawBitmap(closeThumb, thumbX, 0, paint);
			}
			drawLabels(c, (int) thumbX);
			invalidate();

		} else if (dragging) {

			// Thumb position follows the finger, clamped inside the track
			float left;
			// The thumb is centred on the finger, then clamped to [0, trackWidth - thumb width];
			// e.g. with track 100 and thumb 40, a finger at 10 gives -10, which clamps to 0, and a
			// finger at 90 gives 70, which clamps to 60.
			if (thumbX > trackWidth) {
				left = trackWidth - closeThumb.getWidth();
			} else {
				left = thumbX - closeThumb.getWidth() / 2;
			}

			if (left < 0) {
				left = 0;
			} else if (left > trackWidth - openThumb.getWidth()) {
				left = trackWidth - openThumb.getWidth();
			}

			// The state has not flipped yet during a drag, so this uses checked rather than
			// !checked as the other branches do.
			drawBackground(checked, c);

			if (checked) {
				openBackground.setBounds(0, 0, (int) (openThumb.getWidth() + left), trackHeight);
				openBackground.draw(c);
				c.drawBitmap(openThumb, left, 0, paint);
			} else {
				closeBackground.setBounds((int) left,0,trackWidth, trackHeight);
				closeBackground.draw(c);
				c.drawBitmap(closeThumb, left, 0, paint);
			}
			drawLabels(c, (int)left);
		} else {
			drawSwitch(c);
		}
	}

	/**
	 * At rest an unchecked switch shows closeThumb at the left edge, and a checked one shows
	 * openThumb at the right edge, with the labels shifted by the same amount.
	 */
	private void drawSwitch(Canvas c) {
		drawBackground(!checked, c);

		int openLabelOffset = 0;
		if (!checked) {
			c.drawBitmap(closeThumb, 0, 0, paint);
		} else {
			c.drawBitmap(openThumb, trackWidth - openThumb.getWidth(), 0, paint);
			openLabelOffset = trackWidth - closeThumb.getWidth();
		}

		drawLabels(c, openLabelOffset);
	}

	/**
	 * Both labels slide with the thumb in rects of width w = view width minus thumb width. E.g.
	 * width 100, thumb 40 and slideGap 3 give w 60: at offset 0 the close label spans 37..97 and
	 * the open label spans -57..3, and at offset 60 these become 97..157 and 3..63.
	 */
	private void drawLabels(Canvas canvas, int openLabelOffset) {
		int sg = slideGap;
		int h = trackHeight;
		int w = getWidth() - openThumb.getWidth();
		int offset = openLabelOffset - sg;
		closeLabelRect.set(offset + openThumb.getWidth(), 0, offset + openThumb.getWidth() + w, h);
		closeLabel.drawLabel(canvas, closeLabelRect);

		offset = openLabelOffset - w + sg;
		openLabelRect.set(offset, 0, offset + w, h);
		openLabel.drawLabel(canvas, openLabelRect);
	}

	/**
	 * true selects the close background and false the open one, each stretched over the whole
	 * track.
	 */
	private void drawBackground(boolean left, Canvas c) {
		if (left) {
			closeBackground.setBounds(0, 0, trackWidth, trackHeight);
			closeBackground.draw(c);
		} else {
			openBackground.setBounds(0, 0, trackWidth, trackHeight);
			openBackground.draw(c);
		}
	}

	/**
	 * The absolute distance from downX must be strictly below the system touch slop.
	 */
	private boolean isWithinSlop(float x) {
		float dx = x - downX;

		if (dx > 0)
			;

		else
			dx = -dx;

		return dx < touchSlop;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Either dimension being UNSPECIFIED throws; otherwise the measured size is the spec size
		// minus padding.
		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException(
					"ZodiacIndicator's width can only be EXACTLY.");
		}

		trackHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingBottom() - getPaddingTop();
		trackWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();

		setMeasuredDimension(trackWidth, trackHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean performed = false;
		switch (event.getAction()) {
		// A press only counts if it lands on the thumb: the right thumb-width strip when checked,
		// or the left strip when unchecked.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			performed = checked ? downX > trackWidth - openThumb.getWidth()
					: downX < openThumb.getWidth();

			if (!performed) {
				touchEnabled = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			// Lifting always re-enables drawing of the live state.
			touchEnabled = true;
			if (dragging) {
				settling = true;
				thumbX = event.getX();
				dragging = false;
				boolean cst = checked;
				// A drag that went both ways is decided by which half of the track it ends in; a
				// one-way drag is decided by direction. E.g. with track 100, down at 20 and up at
				// 35 with no leftward move gives checked; back and forth ending at 45 gives
				// unchecked, since 45 < 50.
				if (movedLeft && movedRight) {
					checked = event.getX() < (trackWidth / 2) ? false : true;
				} else {
					checked = event.getX() > downX;
				}
				movedLeft = false;
				movedRight = false;
				if (listener != null && cst != checked) {
					listener.onCheckedChanged(this, checked);
				}
				// A drag release skips the slide and goes straight to the fade; the settling
				// branch overwrites thumbX with the end position.
				animStartTime = System.currentTimeMillis();
			} else {

				// Without a drag, a release within slop of downX toggles and slides. This test
				// ignores where the press began, so a tap off the thumb also toggles, and the
				// listener is always told because the state always flips.
				performed = isWithinSlop(event.getX());

				if (performed) {
					animating = true;
					animStartTime = System.currentTimeMillis();
					checked = checked ? false : true;
					if (listener != null) {
						listener.onCheckedChanged(this, checked);
					}
					invalidate();
				}
				movedLeft = false;
				movedRight = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored until the finger leaves the slop and, in every case, when the
			// press began off the thumb; once dragging, every move is tracked.
			if (!dragging && (isWithinSlop(event.getX()) || !touchEnabled)) {
				break;
			}

			thumbX = event.getX();

			dragging = true;
			if (thumbX > downX) {
				movedRight = true;
			} else if (thumbX < downX) {
				movedLeft = true;
			}
			break;
		}

		invalidate();
		// Returning false lets View's own onTouchEvent handle the event as well, for click and
		// focus handling.
		return false;
	}
}
