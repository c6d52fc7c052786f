/*
 * Animates the switch between a monthly calendar layout and a weekly one by drawing bitmap
 * snapshots of the real views, not the views themselves. bindViews finds the views, and
 * prepareBitmaps then captures the top bar with the calendar, the week bar and the note area, and
 * records the geometry that onDraw and the drag handler use. Progress runs from 0 (monthly) to 1
 * (weekly) and is moved by drags in touch mode 2, by flings and by animations. switchLayout then
 * rearranges the real views to match and hides this overlay once they have drawn.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.torvonix.android.calendartable.util.GestureController;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.dialog.MonthlyCalendarFragment;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

public class CalendarSwitcher extends View {
	
	/**
	 * Pairs a snapshot bitmap with a canvas that draws into it, so ensureBitmap can reuse both
	 * together.
	 */
	static final class BitmapHolder {
		Bitmap bitmap;
		Canvas canvas;
	}
	
	private MonthlyCalendarFragment fragment;
	
	private ViewGroup monthlyCalendar;
	private View topBar;

	private DrawingCachePager pager;
	
	private View weekArea;
	private WeekView weekView;
	
	private View calendarArea;
	private CalendarView calendarView;
	
	private ViewGroup noteArea;
	private DropDownListView noteList;
	private RelativeLayout liveLayout;
	
	BitmapHolder topBitmap;
	BitmapHolder weekBitmap;
	BitmapHolder noteBitmap;
	
	private boolean switchEnabled = true;
	
	private GestureController gestureDetector;
	
	private GestureHandler gestureHandler;
	
	private ValueAnimator animator;
	
	// 0 shows the monthly layout, 1 the weekly one
	float progress;
	
	/**
	 * Progress when the snapshots were taken or the last drag began; drag distances are measured
	 * from here.
	 */
	private float settledProgress;
	
	/**
	 * Pixels of finger travel that move progress by a full 1, equal to the top snapshot height
	 * minus the week snapshot height.
	 */
	private int slideDistance;
	
	/**
	 * Y at which the note snapshot is drawn at progress 0.
	 */
	private int noteOffset;
	
	/**
	 * Vertical pivot of the top snapshot's shrink, one monthly row height below the top bar.
	 */
	private int pivotY;
	
	/**
	 * 0 ignores touches, 2 lets drags and flings move progress, and any other value consumes
	 * scrolls without acting on them.
	 */
	private int touchMode;
	
	private final float maxScale = 0.8f;
	
	private final int animationDuration = 150;
	
	/**
	 * Set through markNeedsRedraw; the next onDraw clears it and schedules the hide task.
	 */
	boolean needsRedraw = false;
	
	boolean animating = false;
	
	private final Matrix matrix = new Matrix();
	
	private final Rect clipRect = new Rect();
	
	private final Paint paint = new Paint();
	
	/**
	 * When true, drawing and touch fall back to plain View behaviour.
	 */
	private boolean defaultDrawing = false;
	
	private final class GestureHandler extends GestureController.GestureCallback {
		
		private float lastY;
		
		private boolean touchDown;
		
		private boolean dragging;
		
		private float dragOffset;
		
		@Override
		public boolean onDown(MotionEvent e) {
			touchDown = true;
			dragging = false;
			dragOffset = 0;
			lastY = 0;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings count only in drag mode and only while the gesture that began with onDown is
			// still live.
			if (!touchDown || touchMode != 2) {
				return false;
			}
			if (animating || (animator != null && animator.isRunning())){
				touchDown = false;
				return false;
			}
			// Only mostly vertical flings switch: a downward velocity (positive) opens the monthly
			// layout and an upward one opens the weekly layout.
			if (Math.abs(velocityY) > Math.abs(velocityX)) {
				animateToProgress(velocityY > 0 ? 0f : 1f);
				dragging = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!touchDown) {
				return false;
			}
			if (touchMode != 2) {
				return true;
			}
			if (animating || (animator != null && animator.isRunning())){
				touchDown = false;
				return false;
			}
			// limit the change per scroll event to 7 pixels
			if (Math.abs(distanceY - lastY) > 7) {
				// With lastY 3 and distanceY 15 the jump is 12, so distanceY becomes 10.
				distanceY = lastY + (distanceY - lastY > 0 ? 7 : -7);
			}
			// A positive distanceY lowers the offset and so raises progress: with slideDistance
			// 480, settledProgress 0 and an offset of -120, progress becomes 0.25.
			float newDragOffset = dragOffset - distanceY;
			float length = newDragOffset / slideDistance;
			float newProgress = settledProgress - length;
			// Reaching either end hands off to settle and drops touchDown, so the rest of this
			// gesture is ignored until the next down event.
			if (newProgress <= 0 || newProgress >= 1) {
				settle();
				touchDown = false;
				dragging = false;
			} else {
				dragging = true;
				progress = newProgress;
				dragOffset = newDragOffset;
				lastY = distanceY;
			}
			invalidate();
			return true;
		}
		@Override
		public boolean onUp(MotionEvent e) {
			// Drags that already settled at an end, or that a fling took over, have dragging false
			// and are not animated a second time.
			if (dragging) {
				settle();
			}
			return true;
		}

	}

	public CalendarSwitcher(Context context) {
		super(context);
		init();
	}

	public CalendarSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Reuses the holder's bitmap while its height matches and otherwise recycles it and makes a
	 * new one; the width is taken from this view at creation time.
	 */
	private BitmapHolder ensureBitmap(BitmapHolder holder, int height) {
		if (holder == null) {
			holder = new BitmapHolder();
		}
		boolean create = holder.bitmap == null || holder.bitmap.getHeight() != height;
		if (create) {
			if (holder.bitmap != null) {
				holder.bitmap.recycle();
			}
			holder.bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
			holder.canvas = new Canvas(holder.bitmap);
		}
		return holder;
	}
	
	private void animateProgress(float startProgress, float endProgress) {
		if (!animating) {
			animator = ValueAnimator.ofFloat(startProgress, endProgress);
			animator.setInterpolator(new DecelerateInterpolator());
			// Duration scales with the distance left: a full 0 to 1 switch lasts 450 ms, and going
			// from 0.3 to 1 lasts 315 ms.
			animator.setDuration((long)(animationDuration * 3 * Math.abs(endProgress - startProgress)));
			animator.addUpdateListener(new CalendarSwitcherAnimatorListener(this));
			animator.addListener(new CalendarSwitcherShowAdapter(this));
			animator.start();
		}
	}
	
	/**
	 * Frees the snapshot and drops its canvas, so the next ensureBitmap call builds both again.
	 */
	static void recycleBitmap(BitmapHolder holder) {
		if (holder != null) {
			if (holder.bitmap != null) {
				holder.bitmap.recycle();
				holder.bitmap = null;
			}
			if (holder.canvas != null) {
				holder.canvas = null;
			}
		}
	}
	
	static boolean markNeedsRedraw(CalendarSwitcher switcher) {
		switcher.needsRedraw = true;
		return true;
	}
	
	final void switchLayout() {
		// When progress ended where it started, the real layout is unchanged, so the overlay is
		// only hidden.
		if (settledProgress == progress) {
			setVisibility(INVISIBLE);
			animating = false;
			return;
		}
		// Only an exact 1 counts as weekly; any other end value rebuilds the monthly layout.
		boolean goToWeekly = progress == 1;
	
		ViewGroup pagerContainer = (ViewGroup)pager.getPageContainer();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pager.getLayoutParams();
		if (goToWeekly) {
			pagerContainer.removeView(calendarArea);
			monthlyCalendar.removeView(topBar);
			params.addRule(RelativeLayout.BELOW, weekArea.getId());
			params.setMargins(0, -CalendarUtils.dpToPx(getContext(), 1.0f), 0, 0);
			pager.setPageMode(0);
			fragment.onViewSwitched();
			StatsReporter.reportDefaultViewMode("去周视图", false);
		} else {
			// Views are re-added only when absent, since adding a view that already has a parent
			// throws.
			if (pagerContainer.indexOfChild(calendarArea) == -1) {
				pagerContainer.addView(calendarArea, 0);
			}
			if (monthlyCalendar.indexOfChild(topBar) == -1) {
				monthlyCalendar.addView(topBar, 1);
			}
			params.addRule(RelativeLayout.BELOW, topBar.getId());
			params.setMargins(0, 0, 0, 0);
			pager.setPageMode(1);
			fragment.onViewSwitched();
			StatsReporter.reportDefaultViewMode("去月视图", true);
		}
		// The overlay is hidden only just before the rearranged views draw, so the snapshot stays
		// on screen until then.
		ViewUtils.attachPreDrawListener(this, new CalendarSwitcherHideAction(this));
	}
	
	private boolean isCustomDrawEnabled() {
		return !defaultDrawing;
	}
	
	
	
	/**
	 * Needs bindViews first and a laid-out view tree, because every height comes from the live
	 * views.
	 */
	public final void prepareBitmaps() {
		int topHeight = topBar.getHeight() + calendarArea.getHeight(); 
		topBitmap = ensureBitmap(topBitmap, topHeight);
		topBitmap.bitmap.eraseColor(Color.TRANSPARENT);
		calendarView.prepareForSnapshot();
		// Where the top bar and calendar overlap, this order decides which of them ends up on top.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			drawViewTo(topBitmap, calendarArea, topBar.getHeight());
			drawViewTo(topBitmap, topBar, 0);
		} else {
			drawViewTo(topBitmap, topBar, 0);
			drawViewTo(topBitmap, calendarArea, topBar.getHeight());
		}
		
		int weekHeight = weekArea.getHeight();
		weekBitmap = ensureBitmap(weekBitmap, weekHeight);
		weekBitmap.bitmap.eraseColor(Color.TRANSPARENT);
		weekView.prepareForDraw();
		drawViewTo(weekBitmap, weekArea, 0);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)noteArea.getLayoutParams();
		// The note snapshot fills this view below the week bar and the note area's top margin,
		// plus one pixel.
		int noteHeight = getHeight() - weekArea.getHeight() - params.topMargin + 1;
		noteBitmap = ensureBitmap(noteBitmap, noteHeight);
		Bitmap bitmap = noteBitmap.bitmap;
		bitmap.eraseColor(Color.TRANSPARENT);
		
		Canvas canvas = noteBitmap.canvas;
		Rect rect = clipRect;
		Paint paint = this.paint;
		// Paints white from -topMargin down, behind the note area, so its transparent parts show
		// white.
		rect.set(0, -params.topMargin, bitmap.getWidth(), bitmap.getHeight());
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		drawViewTo(noteBitmap, noteArea, 0);
		int[] offset = new int[2];
		ViewUtils.getLocationInParent(noteList, noteArea, offset);
		// The list is drawn again at its own y inside the note area, found by getLocationInParent.
		drawViewTo(noteBitmap, noteList, offset[1]);
		
		params = (RelativeLayout.LayoutParams)noteArea.getLayoutParams();
		// Example: a 600 px top snapshot and a 10 px margin put the notes at y 609 at progress 0.
		noteOffset = topBitmap.bitmap.getHeight() + params.topMargin - 1;
		slideDistance = topBitmap.bitmap.getHeight() - weekBitmap.bitmap.getHeight();
	
		pivotY = getContext().getResources().getDimensionPixelSize(R.dimen.monthly_calendar_row_height)
					+ topBar.getHeight();
		
		// Later drags start from the progress held when these snapshots were taken.
		settledProgress = progress;
	}
	
	private static void drawViewTo(BitmapHolder holder, View view, int offset) {
		Canvas canvas = holder.canvas;
		canvas.save();
		canvas.translate(0, offset);
		view.draw(holder.canvas);
		canvas.restore();
	}
	
	public final void animateToProgress(float p) {
		animateProgress(progress, p);
	}
	
	/**
	 * Starts from a fixed end, not the current progress: state 1 runs from weekly to monthly and
	 * any other state from monthly to weekly, and only while switching is enabled.
	 */
	public final void animateToState(int state) {
		if (switchEnabled) {
			if (state == 1) {
				animateProgress(1, 0);
			} else {
				animateProgress(0, 1);
			}
		}
	}

	public final void bindViews(MonthlyCalendarFragment fragment, View containerView) {
		this.fragment = fragment;
		monthlyCalendar = (ViewGroup) containerView.findViewById(R.id.monthly_calendar);
		topBar = containerView.findViewById(R.id.monthly_topbar);
		pager = (DrawingCachePager) containerView.findViewById(R.id.pager);
		weekArea = containerView.findViewById(R.id.week_area);
		weekView = (WeekView) containerView.findViewById(R.id.week_view);
		calendarArea = containerView.findViewById(R.id.calendar_area);
		calendarView = (CalendarView) containerView.findViewById(R.id.calendar_view);
		noteArea = (ViewGroup) containerView.findViewById(R.id.note_area);
		noteList = (DropDownListView) containerView.findViewById(R.id.note_list);
		liveLayout = (RelativeLayout) containerView.findViewById(R.id.live);
	}

	public final void setDefaultDrawing(boolean defaultDrawing) {
		this.defaultDrawing = defaultDrawing;
	}


	private void init() {
		gestureHandler = new GestureHandler();
		gestureDetector = new GestureController(getContext(), gestureHandler);
	}

	/**
	 * Jumps straight to the weekly layout with no animation.
	 */
	public final void showWeekly() {
		if (!isWeekViewShown()) {
			progress = 1;
			switchLayout();
		}
	}
	
	public final void setTouchMode(int mode) {
		touchMode = mode;
	}
	
	/** Progress 1 is the collapsed state that shows the week row. */
	public final boolean isWeekViewShown() {
		return progress == 1;
	}
	
	public final void enableSwitch() {
		switchEnabled = true;
	}
	
	public final boolean isSwitchEnabled() {
		return switchEnabled;
	}

	/**
	 * Animates to the nearer end: 0.6 goes to 1 and 0.5 goes to 0.
	 */
	public final void settle() {
		animateToProgress(progress > 0.5f ? 1 : 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isCustomDrawEnabled()) {
			super.onDraw(canvas);
			return;
		}
		
		if (needsRedraw) {
			needsRedraw = false;
			ViewUtils.attachPreDrawListener(this, new CalendarSwitcherHideTask(this));
			invalidate();
		}
		Bitmap topImage = topBitmap.bitmap;
		Bitmap weekImage = weekBitmap.bitmap;
		Bitmap noteImage = noteBitmap.bitmap;
		// onDraw needs prepareBitmaps to have run, since it reads the three holders directly.
		if (topImage == null || weekImage == null || noteImage == null) {
			return;
		}
		
		canvas.drawColor(Color.BLACK);

		int weekHeight = weekImage.getHeight();
		int topHeight = topImage.getHeight();
		
		float p = progress;

		// The top snapshot shrinks to 0.8 and fades to alpha 150 at progress 1, scaling about the
		// horizontal centre and pivotY.
		float scale = 1f - (1f - maxScale) * progress;
		matrix.setTranslate(0, 0);
		matrix.postScale(scale, scale, getWidth()/2, pivotY);
		paint.setAlpha(255 - (int)(105f * p));
		canvas.drawBitmap(topImage, matrix, paint);

		paint.setAlpha(255);
		// The notes rise by the full height difference: with heights 600 and 120 they move up 480
		// px at progress 1.
		canvas.drawBitmap(noteImage, 0, noteOffset - (int)(p * (topHeight - weekHeight)), null);
		
		// the week bar slides in during the second half of the transition
		int weekY = (int)(weekHeight * (p - 0.5f) * 2) - weekHeight;
		// With weekHeight 100, weekY is -100 at 0.5, -50 at 0.75 and 0 at 1.
		if (p > 0.5f) {
			canvas.drawBitmap(weekImage, 0, weekY, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("touch_event", "switch onTouchEvent action" + event.getAction());
		if (!isCustomDrawEnabled()) {
			return super.onTouchEvent(event);
		}
		if (!switchEnabled || touchMode == 0) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the touch stream coming to this view so the gesture
		// detector sees it all.
		return true;
	}
	
}
