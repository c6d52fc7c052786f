/*
 * Extends DrawingCachePager with two behaviours. Vertical drags starting at or below the note area
 * are handed to a CalendarSwitcher, and a side backdrop plus arrow is drawn during swipes, with
 * the arrow's rotation animated as the swipe offset crosses thresholds. Touches run a three-state
 * machine: a down at or below noteAreaTop arms it, a mostly vertical move past the touch slop
 * engages the switcher, and a fling, settle or release of the base pager resets it. getPageView
 * toggles between normal pages and two special pages that show live content or a clock list and
 * pass touches straight to the base pager. bindViews and setDayListener must run before pages or
 * touches arrive, since both paths use what they store.
 */
package com.torvonix.android.zdcalendar.view;

import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.MonthlyCalendarFragment;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.live.view.ClockListView;
import com.torvonix.android.zdcalendar.live.view.LiveContentView;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public class CalendarPager extends DrawingCachePager {
	/**
	 * NONE leaves the switcher out, ONE feeds it events after an armed down, and TWO lets it drive
	 * the drag while this view intercepts.
	 */
	private final int STATE_NONE = 0;
	private final int STATE_ONE = 1;
	private final int STATE_TWO = 2;
	
	/**
	 * Supplies the calendar for each page position and updates the footer.
	 */
	MonthlyCalendarFragment.CalendarPageListener pagerCallback; 
	private View noteArea;
	private CalendarSwitcher calendarSwitcher;
	private int touchState = STATE_NONE;
	/**
	 * While the week view is shown, a value of 2 blocks the vertical drag.
	 */
	int swipeDirection;
	/**
	 * Top of the note area in this view's coordinates, refreshed on every layout and compared with
	 * touch Y.
	 */
	private int noteAreaTop = 0;
	private int touchSlop = 0;
	private int downX;
	private int downY;
	/**
	 * Current arrow angle in degrees, kept between minRotation and maxRotation and applied in
	 * drawTransition.
	 */
	float arrowRotation = 0;
	private final float maxRotation = 180f;
	private final float minRotation = 0f;
	private ValueAnimator arrowAnimator;
	private Bitmap arrowBitmap;
	private final int[] location = new int[2];
	private final Matrix matrix = new Matrix();
	private Drawable leftArrow;
	private Drawable rightArrow;

	private ListView noteList;
	private LiveContentView liveContentView;
    private ClockListView clockListView;
    
	public CalendarPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	public CalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}
	
	public CalendarPager(Context context) {
		super(context);
		initResources();
	}

	/**
	 * Once the base pager scrolls, the switcher is dropped. Otherwise, with switching enabled and
	 * a down armed, a move engages the drag when it is at least as vertical as horizontal and its
	 * vertical distance exceeds the slop. With the week view shown it must also move downward with
	 * swipeDirection other than 2. For example, with slop 16, dx 5 and dy 20 engage, while dy -20
	 * in week view does not.
	 */
	private void handleTouchMove(MotionEvent ev) {
		if (isScrolling()) {
			touchState = STATE_NONE;
		} else if (calendarSwitcher.isSwitchEnabled() && touchState == STATE_ONE) {
			int dx = (int)(ev.getX() - downX); 
			int dy = (int)(ev.getY() - downY);
			int adx = Math.abs(dx);
			int ady = Math.abs(dy);
			
			boolean weekShown = calendarSwitcher.isWeekViewShown();
			boolean dragGestureDetected = 
					ady >= adx && ady > touchSlop && 
					(!weekShown || (swipeDirection != 2 && dy > 0));
			if (dragGestureDetected) {
				calendarSwitcher.setVisibility(VISIBLE);
				calendarSwitcher.prepareBitmaps();
				calendarSwitcher.setTouchMode(2);
				touchState = STATE_TWO;
			}
		}
	}
	
	/**
	 * Animates the angle over 120 ms, from 0 to 180 by default or from 180 to 0 for the left
	 * arrow. A running animation is cancelled first so two animations never compete.
	 */
	private void animateArrow(boolean showLeftArrow) {
		float rotationStart = minRotation;
		float rotationEnd = maxRotation;
		if (showLeftArrow) {
			rotationStart = maxRotation;
			rotationEnd = minRotation;
		}

		if (arrowAnimator != null && arrowAnimator.isRunning()) {
			arrowAnimator.cancel();
		}

		arrowAnimator = ValueAnimator.ofFloat(rotationStart, rotationEnd);
		arrowAnimator.setInterpolator(new DecelerateInterpolator());
		arrowAnimator.setDuration(120L);
		arrowAnimator.addUpdateListener(new CalendarPagerOffsetListener(this));
		arrowAnimator.addListener(new CalendarPagerAnimatorAdapter(this));
		arrowAnimator.start();
	}

	private void initResources() {
		ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		
		Resources resources = getResources();
		leftArrow = resources.getDrawable(R.drawable.pager_transition_left);
		rightArrow = resources.getDrawable(R.drawable.pager_transition_right);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pager_transition_arrow);
	}

	@Override
	protected final int computeSwipeOffset(int velocity, int threadhold) {
		// Returns the base offset unchanged and only adjusts the arrow, using an eighth of the
		// width as the threshold. For example, width 800 gives 100, so velocity 50 with offset 150
		// takes the first branch and animates from 0 to 180. The last two branches only snap the
		// angle, without animation.
		int swipeToPage = super.computeSwipeOffset(velocity, threadhold);
		int halfDiff = getWidth() / 8;
		if (velocity < halfDiff && swipeToPage >= halfDiff ||
				velocity < -halfDiff && swipeToPage >= -halfDiff) {
			animateArrow(false);
		} else if (velocity >= halfDiff && swipeToPage < halfDiff ||
				velocity >= -halfDiff && swipeToPage < -halfDiff) {
			animateArrow(true);
		} else if (swipeToPage > halfDiff || swipeToPage < 0 && swipeToPage > -halfDiff) {
			if (arrowRotation == minRotation) { 
				arrowRotation = maxRotation;
			}
		} else if ((swipeToPage < -halfDiff || swipeToPage > 0 && swipeToPage < halfDiff) && arrowRotation == maxRotation) {
			arrowRotation = minRotation;
		}
		return swipeToPage;
	}
	
	@Override
	protected final void drawTransition(Canvas canvas, int direction, Rect clipBounds) {
		Drawable swipeCursor = null;
		// Direction -1 and 1 pick the left or right backdrop; any other value draws no backdrop
		// but still draws the arrow.
		if (direction == -1) {
			swipeCursor = leftArrow;
		} else if (direction == 1) {
			swipeCursor = rightArrow;
		}
		
		if (swipeCursor != null) {
			swipeCursor.setBounds(clipBounds);
			swipeCursor.draw(canvas);
		}

		Bitmap bitmap = arrowBitmap;
		Matrix matrix = this.matrix;
		
		boolean isLayoutRTL = isRtlLayout();
		// The arrow centre sits a twelfth of the width from an edge. For example, at width 1200 in
		// left-to-right layout, direction -1 puts it at 100 and any other direction at 1100;
		// right-to-left layout places it relative to clipBounds.
		int xOffset = getWidth() / 12;
		int x = xOffset;
		if (isLayoutRTL) {
			if (direction == -1) {
				x += clipBounds.left;
			} else {
				x = clipBounds.right - xOffset;
			}
		} else {
			if (direction != -1) {
				x = getWidth() - xOffset;
			}
		}
		int y = getHeight() / 2;

		// Translating first puts the bitmap's centre at (x, y), and rotating about that same point
		// turns it in place.
		matrix.setTranslate(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
		matrix.postRotate(arrowRotation, x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * The switcher, note area and note list come from the given view, while the live views come
	 * from this pager's own children; both live views start hidden.
	 */
	public final void bindViews(View calendarView) {
		calendarSwitcher = (CalendarSwitcher)calendarView.findViewById(R.id.calendar_switcher);
		noteArea = calendarView.findViewById(R.id.note_area);
		noteList = (ListView)calendarView.findViewById(R.id.note_list);
		
		liveContentView = (LiveContentView) findViewById(R.id.layout_live);
		clockListView = (ClockListView) findViewById(R.id.layout_live_list);
		liveContentView.setVisibility(GONE);
		clockListView.setVisibility(GONE);
		noteList.setOnScrollListener(new CalendarPagerScrollListener(this));
	}
	
	public final void setDayListener(MonthlyCalendarFragment.CalendarPageListener pagerCallback) {
		this.pagerCallback = pagerCallback;
	}

	public final void setClockListener(ClockListView.DataChangedListener listener) {
		clockListView.setDataChangedListener(listener);
	}
	
	@Override
	public final View getPageView(int position) {
	    ZCalendar calendar = pagerCallback.getCalendar(position);
	    View view = null;
	    if (calendar != null && StringUtils.isNotEmpty(calendar.uid)) {
            String uid = calendar.uid;
	        if ("000000000000000000000000000000c07".equals(uid)) {
	            calendarSwitcher.setDefaultDrawing(true);
	            setEnabled(false);
	            refreshLive();
                pagerCallback.updateFooterVisibility(position);
                passThroughTouch = true;
                liveContentView.setVisibility(VISIBLE);
                clockListView.setVisibility(GONE);
                ReportUtils.reportEvent("发现闹钟添加频道情况", "发现区展示", "来源_tab切换");
	        } else if ("000000000000000000000000000000c08".equals(uid)) {
	            calendarSwitcher.setDefaultDrawing(true);
                setEnabled(false);
                passThroughTouch = true;
                liveContentView.setVisibility(GONE);
                clockListView.setVisibility(VISIBLE);
                pagerCallback.updateFooterVisibility(position);
                ReportUtils.reportEvent("已订阅闹钟列表", "已订阅列表展示", "来源_tab切换");
	        } else {
	            calendarSwitcher.setDefaultDrawing(false);
	            setEnabled(true);
	            pagerCallback.updateFooterVisibility(position);
	            passThroughTouch = false;
	            liveContentView.setVisibility(GONE);
		        clockListView.setVisibility(GONE);
	        }
	        view = liveContentView;
	    }
	    return view;
	}

	public final void refreshLive() {
		// Refreshes only when more can load or the view is not yet ready, then marks it ready, so
		// later calls do nothing unless more can load.
		if (liveContentView != null && (liveContentView.canLoadMore() || !liveContentView.isReady())) {
			liveContentView.refresh();
			liveContentView.setReady();
		}
	}

	public final void pauseLive() {
		if (liveContentView != null) {
			liveContentView.onResume();
		}
		
		if (clockListView != null) {
		    clockListView.unregisterReceivers();
		}
	}

	public final boolean isLiveActive() {
		// False when no live view is bound; otherwise the result of its back handling.
		return liveContentView != null ? liveContentView.onBackPressed() : false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Pass-through pages skip the switcher state machine entirely.
		if (passThroughTouch) {
			return super.onInterceptTouchEvent(ev);
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int)ev.getX();
			downY = (int)ev.getY();
			// A down above the note area leaves the switcher in mode 0. Any other down sets mode 1
			// and passes the event on so the switcher has the starting point.
			if (downY < noteAreaTop) { 
				calendarSwitcher.setTouchMode(0);
				touchState = STATE_NONE;
			} else {
				calendarSwitcher.setTouchMode(1);
				calendarSwitcher.onTouchEvent(ev);
				touchState = STATE_ONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouchMove(ev);
			break;
		}
		
		// Once the drag is engaged, intercepting routes the rest of the gesture to onTouchEvent.
		boolean handled = touchState == STATE_TWO || super.onInterceptTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (noteArea != null) {
			// Converted into this view's coordinates because it is compared with ev.getY() in
			// onInterceptTouchEvent.
			ViewUtils.getLocationInParent(noteArea, this, location);
			noteAreaTop = location[1];
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (passThroughTouch) {
			return super.onTouchEvent(ev);
		}
		
		// Any event type can engage the drag here, since handleTouchMove only reads coordinates;
		// while the state is armed or engaged, the switcher sees every event.
		handleTouchMove(ev);
		if (touchState != STATE_NONE) {
			calendarSwitcher.onTouchEvent(ev);
		}
		
		// The switcher consumes the event only when switching is enabled and the drag is engaged.
		// Otherwise the base pager handles it, and the state resets once it flings, settles or is
		// released.
		boolean handled = calendarSwitcher.isSwitchEnabled() && touchState == STATE_TWO; 
		if (!handled) {
			handled = super.onTouchEvent(ev);
			if (isFlinging() || isSettling() || isTouchReleased()) {
				touchState = STATE_NONE;
			}
		}

		return handled;
	}
}
